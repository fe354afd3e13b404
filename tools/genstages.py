#!/usr/bin/env python3
# genstages.py - writes src/main/assets/texts/stage_main.csv, stages 1-5000 (python3 tools/genstages.py; stdlib only).
import os

ROWS = 5000
OUT = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'src', 'main', 'assets', 'texts',
                   'stage_main.csv')
HEAD = ('stage,scene,scenename,wavesize,moblevel,mobs,mobsize,pawns,pawnsize,wmobs,wmobsize,bosspawns,bosspawnsize,'
        'boss,bosshprate,map_fd,map_ff,function0,function1,function2')
# Per scene of ten stages: scenename, mobs, pawns, bosspawns, boss, bosshprate, ground number.
SCENES = [('Forest', 'SkelMob:Goblin', '', 'SkelMob', 'GoblinChief', 2, 1),
          ('Cave', 'Goblin:Orc:Imp', 'Slime', 'Orc', 'OrcKing', 3, 2),
          ('Castle', 'Orc:Imp:DarkPriest', 'Slime', 'Imp', 'Lich', 4, 3)]
# The stage functions of the first thirty stages, by stage within each thirty.
FUNCS = {12: 'Revival', 15: 'Illusion', 18: 'Skill:PoisonCloud', 21: 'RandomSkill:Freeze', 24: 'FireAttrib',
         27: 'Revival2', 30: 'Illusion2'}


def row(n):
    # The scene number only rises: User.setClearSceneStage ranks a stage by scene*10000 + stage*100.
    i, k = (n - 1) % 30 + 1, (n - 1) // 1000
    name, mobs, pawns, bpawns, boss, hprate, g = SCENES[(n - 1) // 10 % 3]
    first = n <= 30
    waves = (2 if i <= 5 else 3) if first else 3 + k // 2
    mobsize = (1 if i <= 2 else 2 if i <= 5 else 3) if first else 3 + k // 2
    pawnsize = 2 if pawns and (i >= 13 or not first) else 0
    return [n, (n - 1) // 10 + 1, name, waves, max(1, n - 2), mobs, mobsize, pawns if pawnsize else '', pawnsize,
            'Bat' if i % 5 == 4 else '', 1 if i % 5 == 4 else 0, bpawns, 0 if n < 3 else 1, boss, hprate + k,
            'Ground%02d' % g, 'Ground%02dFar' % g, FUNCS.get(i, '')]


with open(OUT, 'w', newline='\n') as f:
    f.write(HEAD + '\n')
    for n in range(1, ROWS + 1):
        f.write(','.join(map(str, row(n))).rstrip(',') + '\n')
