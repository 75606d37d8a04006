/*
 * Collects payment constants and static helpers. The helpers render amount strings to two
 * decimals, add two amounts, reformat an expiry string, test result codes for success and map a
 * card number's leading hex byte to a CardCode value. Amount parsing rounds toward positive
 * infinity at two places and returns "0.00" on failure instead of throwing. addAmounts instead
 * treats each unparsable operand as zero.
 */
package com.tordatra.common;

import android.content.Context;

import ir.prirator.monies.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Money {

  public class ErrCode {
    public static final int ERR_A = 0x0b;
    public static final int ERR_B = 0x0c;
    public static final int ERR_C = 0x0d;
  }

  public class TxCode {
    public static final int TX_A = 0x00;
    public static final int TX_B = 0x01;
    public static final int TX_C = 0x04;
    public static final int TX_D = 0x02;
    public static final int TX_E = 0x03;
    public static final int TX_F = 0x05;
    public static final int TX_G = 0x06;
  }

  /**
   * These are the values getCardCode returns; 0, which is outside this set, means no brand
   * matched.
   */
  public class CardCode {
    public static final int CARD_CODE_F = 0x16;
    public static final int CARD_CODE_G = 0x15;
    public static final int CARD_CODE_A = 0x1b;
    public static final int CARD_CODE_H = 0x1c;
    public static final int CARD_CODE_B = 0x17;
    public static final int CARD_CODE_E = 0x19;
    public static final int CARD_CODE_D = 0x18;
    public static final int CARD_CODE_C = 0x1a;
  }

  public static final int STATE_G = 0x37;
  public static final int STATE_D = 0x03;
  public static final int STATE_E = 0x04;
  public static final int STATE_F = 0x08;
  public static final int STATE_A = 0x00;
  public static final int STATE_B = 0x01;
  public static final int STATE_C = 0x02;
  /**
   * Decimal 8001. Together with CODE_1107 (decimal 1107) and 0, these are the codes isSuccessCode
   * accepts.
   */
  public static final int CODE_8001 = 0x1f41;
  public static final int CODE_1107 = 0x0453;
  public static final int CODE_3001 = 0x0bb9;
  public static final int CODE_3002 = 0x0bba;
  public static final int LEVEL_A = 0;
  public static final int LEVEL_B = 1;
  public static final int LEVEL_C = 2;
  public static final int LEVEL_D = 3;

  /**
   * 86,400,000. The int product stays below Integer.MAX_VALUE, so it does not overflow before
   * widening to long.
   */
  public static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

  public static final SimpleDateFormat BLANK_FORMAT_1 = new SimpleDateFormat("", Locale.US);
  public static final SimpleDateFormat BLANK_FORMAT_2 = new SimpleDateFormat("", Locale.US);
  public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.US);
  public static final SimpleDateFormat BLANK_FORMAT_3 = new SimpleDateFormat("", Locale.US);
  public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd", Locale.US);


  public static String formatDouble(double b) {
    try {
      // String.valueOf keeps the full double text, so 1.5 becomes "1.50" and 2.345 becomes "2.35".
      return formatAmount(String.valueOf(b));
    } catch (Exception e) {
      return BigDecimal.ZERO.setScale(2).toString();
    }
  }

  public static String formatCurrency(Context context, String f) {
    return context.getString(R.string.currency) + " " + formatAmount(f);
  }

  public static String formatAmount(String f) {
    try {
      // ROUND_CEILING rounds toward positive infinity: "12.341" gives 12.35, but "-12.349" gives
      // -12.34.
      return formatBigDecimal(new BigDecimal(f).setScale(2, BigDecimal.ROUND_CEILING));
    } catch (Exception e) {
      return BigDecimal.ZERO.setScale(2).toString();
    }
  }

  public static String addAmounts(String amount1, String amount2) {
    BigDecimal d1;
    BigDecimal d2;
    try {
      d1 = new BigDecimal(amount1).setScale(2, BigDecimal.ROUND_CEILING);
    } catch (Exception e) {
      d1 = BigDecimal.ZERO;
    }
    try {
      d2 = new BigDecimal(amount2).setScale(2, BigDecimal.ROUND_CEILING);
    } catch (Exception e) {
      d2 = BigDecimal.ZERO;
    }
    // A zero substitute has scale 0, so the sum keeps the other operand's two places. If both
    // operands fail, the result is "0", not "0.00".
    return d1.add(d2).toString();
  }

  public static String formatBigDecimal(BigDecimal d) {
    try {
      // setScale without a rounding mode throws when digits would be lost, as with 1.234, and that
      // case returns "0.00". Values passed in from formatAmount are already at scale 2.
      return d.setScale(2).toString();
    } catch (Exception e) {
      return BigDecimal.ZERO.setScale(2).toString();
    }
  }

  public static boolean isSuccessCode(int code) {
    return code == 0 || code == CODE_1107 || code == CODE_8001;
  }

  public static String formatInt(int b) {
    try {
      return formatAmount(String.valueOf(b));
    } catch (Exception e) {
      return BigDecimal.ZERO.setScale(2).toString();
    }
  }

  public static String formatExpiry(String f) {
    String result;
    try {
      // Swaps the two-character halves, so "2512" becomes "12/25". Null input or input shorter
      // than four characters gives null.
      result = f.substring(2, 4) + "/" + f.substring(0, 2);
    } catch (Exception e) {
      result = null;
    }
    return result;
  }

  // Maps the first hex byte of the card data to a card code; 0 if unknown.
  public static int getCardCode(String cardNumber) {

    if (cardNumber == null || cardNumber.length() < 2) {
      return 0;
    }
    byte brandCode;
    try {
      // Only the first two characters are parsed as hex. Values above 7F overflow a signed byte
      // and throw, so they also map to 0.
      brandCode = Byte.parseByte(cardNumber.substring(0, 2), 16);
    } catch (Exception e) {
      return 0;
    }
    // The two cases in each pair differ only by 0x40, so that bit does not change the result; 0x3F
    // has no partner. For example, "5E..." and "1E..." both give CARD_CODE_F.
    switch (brandCode) {

      case 0x1E:
      case 0x5E:

        return CardCode.CARD_CODE_F;


      case 0x1F:
      case 0x5f:

        return CardCode.CARD_CODE_G;


      case 0x01:
      case 0x41:

        return CardCode.CARD_CODE_A;


      case 0x3F:

        return CardCode.CARD_CODE_H;


      case 0x02:
      case 0x42:

        return CardCode.CARD_CODE_B;


      case 0x45:
      case 0x05:

        return CardCode.CARD_CODE_E;


      case 0x44:
      case 0x04:

        return CardCode.CARD_CODE_D;


      case 0x03:
      case 0x43:

        return CardCode.CARD_CODE_C;


      default:
        return 0;
    }



  }

  private enum CardBrand {
    AMEX,
    UNIONPAY,
    MAESTRO,
    MASTERCARD,
    VISAELECTRON,
    VISA
  }

}
