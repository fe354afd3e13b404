package com.prinolor.base.utl;

/**
 * Number stored as value times ten to the power stairs; after alignValue value is kept below 1.0
 * and, once stairs is above 0, at or above 0.1, so 1234 becomes value 0.1234, stairs 4.
 * iValue holds the same number packed in one long; copies read it (see iValue).
 */
public class BigFloat {
	/**
	 * Shared mutable instances: calling incNumber or setNumber on one of these changes it for
	 * every user.
	 */
	public static final BigFloat ZERO = new BigFloat(0);
	public static final BigFloat ONE = new BigFloat(1);
	public static final BigFloat TEN = new BigFloat(10);
	public static final BigFloat FORTY = new BigFloat(40);
	
	/**
	 * Writing value or stairs directly does not update iValue, and copies read iValue, so such a
	 * write is not seen by copies until alignValue runs.
	 */
	public float value = 0;
	public int stairs  = 0;
	/**
	 * The whole number in one field: stairs in the high 32 bits, the float bits of value in the low
	 * 32. alignValue writes it after every change and copies (BigFloat(BigFloat), setNumber(BigFloat))
	 * read it, so assigning iValue alone carries the full number over (LevelTables).
	 */
	public long iValue = 0;
	
	public BigFloat maxValue = null;
	public BigFloat minValue = null;
	

	/**
	 * iValue stays 0 here, which copies read as value 0, stairs 0.
	 */
	public BigFloat() {
		super();
	}

	public BigFloat(float _value) {
		super();
		this.value = _value;
		this.stairs = 0;
		alignValue();
	}
	
	/**
	 * Copies only value and stairs; the min/max bounds are not carried over to the copy.
	 */
	public BigFloat(BigFloat a) {
		// The float bits come from the low 32 bits and stairs from the high 32 bits.
		this.value = Float.intBitsToFloat((int) a.iValue);
		this.stairs = (int) (a.iValue >> 32);
		this.iValue = a.iValue;
	}

	public BigFloat(String _bnString) {
		value = 0;
		stairs = 0;
		this.setNumber(_bnString);
	}
	
	public void setMinMax(BigFloat _min, BigFloat _max) {
		if (_max==null)
			maxValue = null;
		else
			maxValue = new BigFloat(_max);

		if (_min==null)
			minValue = null;
		else
			minValue = new BigFloat(_min);
    }
	
	
	
	/**
	 * Trailing letter a..z adds three stairs per letter: 'a' gives 3, 'b' gives 6, so "1.5b"
	 * becomes 1.5 with stairs 6 before alignment.
	 */
	private int bnStringExtrackStairs(String _bnString) {
		int result = 0;
		
		// Empty input gives stairs 0.
		if (_bnString.length()!=0)
		{
			char last_ch = _bnString.charAt(_bnString.length()-1);
			if (last_ch>='a' && last_ch<='z') 
			{
				// 'a' gives 3 and 'z' gives 78.
				result = (last_ch - 'a' + 1) * 3;
			}			
		}
		
		return result;
	}
	
	/**
	 * Empty input is read as "0"; otherwise only a single trailing unit letter is removed.
	 */
	private String bnStringExtrackNumber(String _bnString) {
		String result = "";
		
		int len = _bnString.length(); 
		if (len==0)
		{
			_bnString = "0";
		} else
		{
			char last_ch = _bnString.charAt(len-1);
			if (last_ch>='a' && last_ch<='z') // 엑스트라 문자가 붙어있으면
			{
				_bnString = _bnString.substring(0, len-1);
			}
		}

		result = _bnString;
		
		return result;
	}

	/**
	 * Also reads the toStringForWrite form "value e stairs" ("0.1234e4" is 1234).
	 */
	public void setNumber(String _bnString) {
		int e = _bnString.indexOf('e');
		// An 'e' must have digits on both sides; a trailing 'e' is read as a unit letter instead,
		// so "2e" becomes 2 with stairs 15.
		if (e > 0 && e < _bnString.length() - 1) {
			this.value = Float.parseFloat(_bnString.substring(0, e));
			this.stairs = Integer.parseInt(_bnString.substring(e + 1));
			alignValue();
			return;
		}
		stairs = bnStringExtrackStairs(_bnString);
		String strvalue = bnStringExtrackNumber(_bnString);
		// Text that is not a number throws NumberFormatException.
		this.value = Float.parseFloat(strvalue);
		alignValue();
	}

	public void setNumber(BigFloat _a) {
		this.stairs = (int) (_a.iValue >> 32);
		this.value = Float.intBitsToFloat((int) _a.iValue);
		alignValue();
	}
	
	// 실수치에 대한 자릿수 세팅
	private void alignValue() {
		// 1234 is divided four times and becomes 0.1234 with stairs 4.
		while (this.value >= 1.0f) {
			this.value = this.value / 10.0f;
			this.stairs++;
		}
		// Scaling up stops at stairs 0, so values below 0.1 stay fractional instead of driving
		// stairs negative. A zero has no stairs.
		if (this.value == 0.0f)
			this.stairs = 0;
		while (this.value != 0.0f && this.stairs != 0 && this.value < 0.1f) {
			this.value = this.value * 10.0f;
			this.stairs--;
		}
		
		// Clamping runs after normalization because isBig and isSmall compare stairs first and
		// expect aligned values.
		if (maxValue!=null) {
			if (isBig(maxValue)) {
				this.stairs = maxValue.stairs;
				this.value = maxValue.value;
			}
		}
		
		if (minValue!=null) {
			if (isSmall(minValue)) {
				this.stairs = minValue.stairs;
				this.value = minValue.value;
			}
		}
		// Masking the float bits to 32 bits keeps their sign from spreading into the stairs half.
		iValue = ((long) stairs << 32) | (Float.floatToRawIntBits(value) & 0xffffffffL);
	}

	/**
	 * Only raises stairs toward a larger target; a smaller target would never reach the loop's
	 * exit condition.
	 */
	public void transUpStairs(int _stairs) {
		// A float holds about seven digits, so at a gap of 8 or more steps the number is replaced
		// by 1e-8 at the target scale; e.g. stairs 2 raised to 12 gives value 0.00000001 at stairs
		// 12. This method does not update iValue.
		if (this.stairs + 8 > _stairs) { // 8단 차이 미만이면 자릿수를 하나씩 올려 변환한다.
			while (this.stairs != _stairs) {
				this.value = this.value / 10.0f;
				this.stairs++;
			}
		} else { // 8단 차이 이상이면 아주 작은 값으로 근사한다.
			this.value = 0.00000001f;
			this.stairs = _stairs;
		}
	}

	/**
	 * Both operands are brought to the larger stairs before adding; the argument is copied so it
	 * is left unchanged.
	 */
	public void incNumber(BigFloat _a) {
		// The argument is copied so its own stairs are left unchanged.
		BigFloat tmp = new BigFloat(_a);
		
		// 자릿수가 큰 쪽을 기준으로 맞춘다.
		if (this.stairs > tmp.stairs) {
			tmp.transUpStairs(this.stairs);
		}
		if (this.stairs < tmp.stairs) {
			this.transUpStairs(tmp.stairs);
		}
		
		this.value += tmp.value;
		alignValue();
	}

	public void decNumber(BigFloat _a) {
		BigFloat tmp = new BigFloat(_a);
		
		// 자릿수가 큰 쪽을 기준으로 맞춘다.
		if (this.stairs > tmp.stairs) {
			tmp.transUpStairs(this.stairs);
		}
		if (this.stairs < tmp.stairs) {
			this.transUpStairs(tmp.stairs);
		}
		
		this.value -= tmp.value;
		alignValue();
	}
	
	public void mulNumber(BigFloat _a) {
		// Values multiply and stairs add: 0.2 at stairs 3 times 0.3 at stairs 2 gives 0.06 at
		// stairs 5, aligned to 0.6 at stairs 4, i.e. 200 × 30 = 6000.
		this.value = this.value * _a.value;
		this.stairs = this.stairs + _a.stairs;
		alignValue();
	}

	public void mulNumber(float _mul) {
		this.value = this.value * _mul;
		alignValue();
	}
	
	/**
	 * A negative stairs result is folded back into value, keeping stairs at or above zero.
	 */
	public void divNumber(BigFloat _a) {
		this.value = this.value / _a.value;
		this.stairs = this.stairs - _a.stairs;
		
		if (this.stairs<0) {
			// 0.2 at stairs 1 divided by 0.5 at stairs 3 gives 0.4 at stairs -2, which becomes
			// 0.004 at stairs 0, i.e. 2 / 500.
			while(this.stairs!=0) {
				this.value = this.value / 10;
				this.stairs++;
			}
		}
		
		alignValue();
	}
	
	public void divNumber(float _div) {
		this.value = this.value / _div;
		alignValue();
	}
	
	@Override
	public String toString() {
		return "";
	}

	/**
	 * Save-file form: value, 'e', stairs ("0.1234e4"); BigFloat(String) reads it back exactly.
	 */
	public String toStringForWrite() {
		// E.g. 1234 is written as "0.1234e4".
		return Float.toString(value) + "e" + stairs;
	}

	// 단위 문자가 붙은 스트링으로 변환
	public String toBNString() {
		float tmpvalue = this.value;
		int tmpstairs = this.stairs;
		// 1234 (0.1234 at stairs 4) has mod 1, so it becomes 1.234 at stairs 3 and prints as
		// "1.23a".
		int mod = tmpstairs % 3;
		// 변환을 위해 실제 자릿수값으로 변환한다.
		if (tmpstairs < 4) {
			for (int i = 0; i < tmpstairs; i++) {
				tmpvalue *= 10.0f;
			}
			// Below stairs 4 the whole number is printed, truncated: 0.123 at stairs 3 prints
			// "123".
			return String.valueOf((int)(tmpvalue));
		}
		
		// 3단위로 정렬한다.
		if (mod == 0) {
			tmpstairs -= 3;
			tmpvalue *= 1000.0f;
			
		} else if (mod == 1) {
			tmpstairs -= 1;
			tmpvalue *= 10.0f;
		} else if (mod == 2) {
			tmpstairs -= 2;
			tmpvalue *= 100.0f;			
		}

		String result = String.format("%3.2f",tmpvalue);
		char ch = 0;
		ch += 'a';
		
		int div = tmpstairs / 3;
		// The letter is 'a' when stairs is 3 and 'b' when it is 6, matching what
		// bnStringExtrackStairs reads back.
		for (int i=0;i<div-1;i++) {
			ch++;
		}
		
		// 단위 문자 붙이기
		result = result + ch;
		
		return result;
	}

	public String toBNFullString() {
		float tmpvalue = this.value;
		int tmpstairs = this.stairs;
		int mod = tmpstairs % 3;
		// 변환을 위해 실제 자릿수값으로 변환한다.
		if (tmpstairs < 4) {
			for (int i = 0; i < tmpstairs; i++) {
				tmpvalue *= 10.0f;
			}
			return String.valueOf((int)(tmpvalue));
		}
		
		// 3단위로 정렬한다.
		if (mod == 0) {
			tmpstairs -= 3;
			tmpvalue *= 1000.0f;
			
		} else if (mod == 1) {
			tmpstairs -= 1;
			tmpvalue *= 10.0f;
		} else if (mod == 2) {
			tmpstairs -= 2;
			tmpvalue *= 100.0f;			
		}

		// Unlike toBNString, this is not rounded to two decimals.
		String result = String.valueOf(tmpvalue);
		char ch = 0;
		ch += 'a';
		int div = tmpstairs / 3;
		for (int i=0;i<div-1;i++) {
			ch++;
		}
		
		// 단위 문자 붙이기
		result = result + ch;
		
		return result;
	}
	
	public boolean isZero() {
		return ((stairs == 0) && (value == 0.0f));
	}
	
	/**
	 * Strictly greater: compares stairs first and, only when equal, value.
	 */
	public boolean isBig(BigFloat _a) {
		boolean result = true;
		
		// Stairs decide first, so 0.9 at stairs 2 is not bigger than 0.1 at stairs 3; the result
		// is only correct for aligned operands.
		if (this.stairs<=_a.stairs) {
			if (this.stairs<_a.stairs) {
				result = false;
			} else {
				if (!(this.value>_a.value)) result = false;	
			}
		}
		
		return result;
	}
	
	public boolean isSmall(BigFloat _a) {
		boolean result = true;
		
		if (this.stairs>=_a.stairs) {
			if (this.stairs>_a.stairs) {
				result = false;
			} else {
				if (!(this.value<_a.value)) result = false;	
			}
		}
		
		return result;
	}
	
	/**
	 * 1 if this is larger than _a, -1 if smaller, 0 if equal.
	 */
	public int compareTo(BigFloat _a) {
		if (isBig(_a)) return 1;
		if (isSmall(_a)) return -1;
		return 0;
	}

	public boolean isSame(BigFloat _a) {
		// Exact float equality with no tolerance.
		return (this.stairs==_a.stairs) && (this.value==_a.value);
	}
	
	/**
	 * Ratio of this to maxValue; a stairs of 1 after division means the ratio reached 1.0 or more
	 * and is scaled back, e.g. 0.1 with stairs 1 gives 1.0.
	 */
	public float getRateByMax() {
		float result = 0;
		
		if (maxValue!=null) {
			// The copy has no min or max, so the division is not clamped.
			BigFloat newValue = new BigFloat(this);
			newValue.divNumber(maxValue);
			
			result = newValue.value;
			// E.g. 0.1 at stairs 1 means the ratio is 1.0.
			if (newValue.stairs==1)
				result *= 10.0f;
		}
		
		return result;
	}
	
	
	public void rounded() {
		
	}
}
