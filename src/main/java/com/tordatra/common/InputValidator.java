/*
 * Static checks for form fields held in EditText views. The usual pattern trims the text, reads a
 * lower length bound from an integer resource, and returns the trimmed string when it is long
 * enough. When it is too short, the method shows a short Toast, raises the field with bringToFront
 * and returns null. The amount methods instead parse the raw text as a BigDecimal rounded up and
 * require it to be above zero, validateDisplayName also looks the text up through AppDatabase, and
 * validateBankAccount adds a digits-and-hyphens pattern. No state is kept between calls, so the
 * methods can run in any order; callers treat null as "stop here, the user has already been told".
 */
package com.tordatra.common;

import android.widget.EditText;
import android.widget.Toast;

import ir.prirator.monies.R;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * There are no fields; each method is static and gets everything it needs from the EditText passed
 * in, including the Context used for resources and Toasts.
 */
public class InputValidator {
    /**
     * Accepts the trimmed text only when its length is at least the minADPlate bound; with a bound
     * of 3, "  12 " trims to "12", which is too short and gives null, while "123" is returned as
     * is.
     */
    public static String validateAdPlateNumber(EditText editText) {
        // Trimming first means blanks typed around the value neither count toward the length nor
        // reach the caller; blanks inside the value do count.
        String text = editText.getText().toString().trim();
        // The bound is read from resources on every call, so changing the resource value changes
        // the rule without touching this class.
        int minLength = editText.getContext().getResources().getInteger(R.integer.minADPlate);
        // Strictly less than fails, so a value whose length equals the bound passes.
        if (text.length() < minLength) {
            // Showing a Toast needs a thread with a Looper, so these methods are meant to be
            // called from the UI thread.
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.adplatenumberrequired), Toast.LENGTH_SHORT).show();
            // bringToFront moves the view to the end of its parent's child order so it draws above
            // its siblings; it does not give the field focus.
            editText.bringToFront();
            // Failure is signalled by null rather than an exception; the message is already on
            // screen, so the caller should simply abandon the action.
            return null;
        }
        // The trimmed copy is returned; the EditText itself still holds the text as typed.
        return text;
    }

    /**
     * Same length-only rule as the plate check above, with the minDPlate bound and its own
     * message.
     */
    public static String validateDPlateNumber(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minDPlate);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.dplatenumberrequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Only the length is checked, so letters or symbols pass as a duration once the minDuration
     * bound is met.
     */
    public static String validateDuration(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minDuration);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.durationrequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Shows the nicknamerequired message, which validateDNickname, validateNickname and
     * validateNicknameChange also show; the methods differ in the bound they read, here
     * minADNickname.
     */
    public static String validateAdNickname(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minADNickname);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.nicknamerequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    public static String validateDNickname(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minDNickname);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.nicknamerequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minZone; the content of the zone text is not inspected.
     */
    public static String validateZone(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minZone);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.zonerequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Reads minBFirstname; validateName further down shows the same firstnamerequired message but
     * reads the minName bound, so the two can accept different lengths.
     */
    public static String validateFirstName(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minBFirstname);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.firstnamerequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Pairs with validateSurname, which shows the same lastnamerequired message but reads minName
     * instead of minBLastname.
     */
    public static String validateLastName(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minBLastname);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.lastnamerequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * validateIdNumber and validateRegIdNumber show the same idnumberrequired message and differ
     * only in their bound, minBIDNumber here and minRegIDNumber below.
     */
    public static String validateIdNumber(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minBIDNumber);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.idnumberrequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Same message as validateIdNumber, so the user cannot tell from the Toast which of the two
     * checks failed.
     */
    public static String validateRegIdNumber(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minRegIDNumber);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.idnumberrequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minBCity.
     */
    public static String validateCity(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minBCity);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.cityrequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minBAddress; any characters, line content included, pass once the
     * bound is met.
     */
    public static String validateAddress(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minBAddress);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.addressrequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minBBankname.
     */
    public static String validateBankName(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minBBankname);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.banknamerequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    public static String validateBankBranch(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minBBankBranch);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.bankbranchrequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Uses minBAccountNumber; validateCardNumber also reports failure with this method's
     * accountnumberrequired message.
     */
    public static String validateAccountNumber(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minBAccountNumber);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.accountnumberrequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Only the count of characters after trimming is checked, so digits are not required.
     */
    public static String validateContactNumber(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minBContactNumber);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.contactnumberrequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minStatecode.
     */
    public static String validateStateCode(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minStatecode);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.statecoderequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Checks an upper bound from maxIbanNumber as well as a lower one, both inclusive; with bounds
     * 24 and 26, a 25-character value passes and a 27-character one fails. The characters
     * themselves are not checked.
     */
    public static String validateIban(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minIbanNumber);
        int maxLength = editText.getContext().getResources().getInteger(R.integer.maxIbanNumber);
        // Both limits share one message, so the Toast does not say whether the text was too short
        // or too long.
        if (text.length() < minLength || text.length() > maxLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.ibannumberrequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Reads the minCardNumber bound but reports failure with the accountnumberrequired message
     * used by validateAccountNumber.
     */
    public static String validateCardNumber(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minCardNumber);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.accountnumberrequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minCountryCode.
     */
    public static String validateCountryCode(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minCountryCode);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.countrycoderequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minMachineNo.
     */
    public static String validateMachineNumber(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minMachineNo);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.machinenorequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minPumpNo.
     */
    public static String validatePumpNumber(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minPumpNo);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.pumpnorequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minStationNo.
     */
    public static String validateStationNumber(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minStationNo);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.stationnorequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Reads minBillCode but fails with the invalidmerchantid message, the same one
     * validateMerchantId shows.
     */
    public static String validateBillCode(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minBillCode);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.invalidmerchantid), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minBillAccount with the invalidbillaccount message.
     */
    public static String validateBillAccount(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minBillAccount);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.invalidbillaccount), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minMerchantId.
     */
    public static String validateMerchantId(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minMerchantId);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.invalidmerchantid), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Works on the untrimmed text: BigDecimal(String) rejects any whitespace, so " 5" fails to
     * parse, and every parse failure, including an empty field, leaves the amount at zero and is
     * rejected below.
     */
    public static String validateAmount(EditText editText) {
        BigDecimal amount = BigDecimal.ZERO;
        try {
            // Rounds up to a whole number: "12.1" becomes 13, "12" stays 12, and "-0.4" becomes 0
            // and is then rejected. Exponent forms also parse, so "1e3" becomes 1000.
            amount = new BigDecimal(editText.getText().toString()).setScale(0, BigDecimal.ROUND_CEILING);
        } catch (Exception ex) {
            // not a number: amount stays zero
        }
        // Zero and negative values both fail, so a non-null result is always a positive whole
        // number.
        if (amount.compareTo(BigDecimal.ZERO) <= 0) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.amountrequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        // String concatenation uses BigDecimal.toString, which for these scale-0 values gives
        // plain digits such as "13".
        return amount + "";
    }

    /**
     * Combines a whole-number field and a hundredths field into one amount with two decimal
     * places. Either field may be blank or unparsable and then counts as zero, but the sum must be
     * above zero.
     */
    public static String validateTotalAmount(EditText wholeEditText, EditText hundredthsEditText) {
        BigDecimal wholePart;
        try {
            // As in validateAmount the text is not trimmed, so surrounding spaces make this part
            // zero.
            wholePart = new BigDecimal(wholeEditText.getText().toString());
        } catch (Exception ex) {
            wholePart = BigDecimal.ZERO;
        }
        BigDecimal hundredths;
        try {
            hundredths = new BigDecimal(hundredthsEditText.getText().toString());
        } catch (Exception ex) {
            hundredths = BigDecimal.ZERO;
        }
        // The hundredths value is divided by 100, which always gives an exact quotient, so divide
        // without a MathContext cannot throw here; it is then rounded up to two places before
        // adding. Whole "12" with hundredths "5" gives 12 + 0.05 = 12.05, "50" gives 12.50, "123"
        // carries into the whole part as 13.23, and "0.5" gives 0.005, rounded up to 0.01.
        BigDecimal amount = wholePart.add(hundredths.divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_CEILING));
        // A negative whole part can outweigh the hundredths: "-5" with "10" sums to -4.90 and is
        // rejected, while an empty whole field with "5" gives 0.05 and passes.
        if (amount.compareTo(BigDecimal.ZERO) <= 0) {
            // The message is shown on, and bringToFront applied to, the whole-number field only,
            // even when the hundredths field was the one left empty.
            Toast.makeText(wholeEditText.getContext(), wholeEditText.getResources().getString(R.string.amountrequired), Toast.LENGTH_SHORT).show();
            wholeEditText.bringToFront();
            return null;
        }
        // The whole part keeps the scale it was typed with, so this final rounding caps the result
        // at two places: whole "12.345" plus 0.00 becomes "12.35".
        return amount.setScale(2, BigDecimal.ROUND_CEILING) + "";
    }

    /**
     * Checks the minimum length of the display name and that a stored entry
     * found for it, if any, belongs to the given displayName.
     */
    public static String validateDisplayName(EditText editText, String displayName) {
        String text = editText.getText().toString().trim();
        // The lookup runs on the trimmed text before the length test, so the database is queried
        // even for text that is then rejected as too short.
        String beneficiary[] = AppDatabase.getBeneficiary(editText.getContext(), text);
        int minLength = editText.getContext().getResources().getInteger(R.integer.minBDisplayName);
        // Fails when the text is too short, or when the lookup returns a non-empty array whose
        // first element is not exactly equal (case-sensitive) to displayName; a null or empty
        // result counts as no entry. displayName must be non-null whenever an entry exists,
        // because equals is called on it.
        if (text.length() < minLength || (beneficiary != null && beneficiary.length > 0 && !displayName.equals(beneficiary[0])) ) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.displaynamerequired), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minOrderNo with the invalidorderno message.
     */
    public static String validateOrderNumber(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minOrderNo);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.invalidorderno), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minAccount; distinct from validateAccountNumber,
     * validateAccountNo's bound and message are its own.
     */
    public static String validateAccountNo(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minAccount);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.invalidaccountno), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minAlias.
     */
    public static String validateAlias(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minAlias);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.invalidalias), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Reads the minAlias bound, the same one validateAlias uses, but reports the
     * invalidlistaccount message.
     */
    public static String validateListAccount(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minAlias);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.invalidlistaccount), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Unlike the other checks, the lower bound of 5 is fixed here in code while the upper bound
     * comes from the maxBankAccount resource.
     */
    public static String validateBankAccount(EditText editText) {
        String text = editText.getText().toString().trim();
        // Allows only ASCII digits and hyphens, any number of them including none; matches()
        // requires the whole string to fit, so "12-345" passes and "12 345" fails because the
        // inner space survives trimming.
        boolean validFormat = Pattern.compile("^[0-9-]*$").matcher(text).matches();
        // Any one of three faults rejects: too long, a character outside the pattern, or fewer
        // than 5 characters. An empty string fits the pattern but is stopped by the length floor.
        if (text.length() > editText.getContext().getResources().getInteger(R.integer.maxBankAccount) || !validFormat || text.length() < 5) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.invalidbankAccount), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Reads the maxAcctno resource and uses it as the minimum; text at least that long passes and
     * no upper limit is applied. Failure shows the same invalidbankAccount message as
     * validateBankAccount.
     */
    public static String validateAcctNumber(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.maxAcctno);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.invalidbankAccount), Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Same parse, round-up and positivity rule as validateAmount: "7.01" returns "8", and blank or
     * non-numeric text returns null.
     */
    public static String validateWholeAmount(EditText editText) {
        BigDecimal amount = BigDecimal.ZERO;
        try {
            amount = new BigDecimal(editText.getText().toString()).setScale(0, BigDecimal.ROUND_CEILING);
        } catch (Exception ex) {
            // not a number: amount stays zero
        }
        if (amount.compareTo(BigDecimal.ZERO) <= 0) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.amountrequired),
                    Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return amount + "";
    }

    /**
     * Its body matches validateWholeAmount line for line, so the two return the same result for
     * the same text.
     */
    public static String validateWholeAmountAlt(EditText editText) {
        BigDecimal amount = BigDecimal.ZERO;
        try {
            amount = new BigDecimal(editText.getText().toString()).setScale(0, BigDecimal.ROUND_CEILING);
        } catch (Exception ex) {
            // not a number: amount stays zero
        }
        if (amount.compareTo(BigDecimal.ZERO) <= 0) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.amountrequired),
                    Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return amount + "";
    }

    /**
     * Unlike most checks here, the text is not trimmed and the field is not brought to front;
     * spaces count toward the length, and the maxCarddate resource is used as the minimum.
     */
    public static String validateCardDate(EditText editText) {
        String text = editText.getText().toString();
        int minLength = editText.getContext().getResources().getInteger(R.integer.maxCarddate);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.monthrequired), Toast.LENGTH_SHORT).show();
            return null;
        }
        // Reads the field again; the content is the same as text, so any spaces typed are kept.
        return editText.getText().toString();
    }

    /**
     * Uses the minMonth bound, shared with validateMonth, while reporting yearrequired; no
     * trimming and no bringToFront, as in validateCardDate.
     */
    public static String validateCardYear(EditText editText) {
        String text = editText.getText().toString();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minMonth);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(), editText.getResources().getString(R.string.yearrequired), Toast.LENGTH_SHORT).show();
            return null;
        }
        return editText.getText().toString();
    }

    /**
     * Trims, so spaces around the password are dropped from both the count and the returned value.
     */
    public static String validatePassword(EditText locEditText) {
        String text = locEditText.getText().toString().trim();
        int minLength = locEditText.getContext().getResources().getInteger(R.integer.minPassword);
        if (text.length() < minLength) {
            Toast.makeText(locEditText.getContext(),
                    locEditText.getResources().getString(R.string.passwordrequired),
                    Toast.LENGTH_SHORT).show();
            locEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Shares the minPassword bound with validatePassword and validateConfirmPassword; only the
     * message differs.
     */
    public static String validateNewPassword(EditText locEditText) {
        String text = locEditText.getText().toString().trim();
        int minLength = locEditText.getContext().getResources().getInteger(R.integer.minPassword);
        if (text.length() < minLength) {
            Toast.makeText(locEditText.getContext(),
                    locEditText.getResources().getString(R.string.newpasswordrequired),
                    Toast.LENGTH_SHORT).show();
            locEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Checks length only; nothing in this method compares the value with the new password.
     */
    public static String validateConfirmPassword(EditText locEditText) {
        String text = locEditText.getText().toString().trim();
        int minLength = locEditText.getContext().getResources().getInteger(R.integer.minPassword);
        if (text.length() < minLength) {
            Toast.makeText(locEditText.getContext(),
                    locEditText.getResources().getString(R.string.confirmpasswordrequired),
                    Toast.LENGTH_SHORT).show();
            locEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * No trim here, unlike the other password checks: leading and trailing spaces count toward
     * minPassword and stay in the returned string.
     */
    public static String validateOldPassword(EditText oldEditText) {
        String oldPassword = oldEditText.getText().toString();
        int minLength = oldEditText.getContext().getResources().getInteger(R.integer.minPassword);
        if (oldPassword.length() < minLength) {
            Toast.makeText(oldEditText.getContext(),
                    oldEditText.getResources().getString(R.string.oldpasswordrequired),
                    Toast.LENGTH_SHORT).show();
            oldEditText.bringToFront();
            return null;
        }
        return oldPassword;
    }

    /**
     * Length-only check against minMsisdn; the text is not required to be digits.
     */
    public static String validateDestination(EditText destEditText) {
        String text = destEditText.getText().toString().trim();
        int minLength = destEditText.getContext().getResources().getInteger(R.integer.minMsisdn);
        if (text.length() < minLength) {
            Toast.makeText(destEditText.getContext(),
                    destEditText.getResources().getString(R.string.destinationrequired),
                    Toast.LENGTH_SHORT).show();
            destEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * minNickname is also the bound for the supermarket, merchant, agent, bill ID and payment ID
     * checks below, so changing it changes all six.
     */
    public static String validateNickname(EditText nicknameEditText) {
        String text = nicknameEditText.getText().toString().trim();
        int minLength = nicknameEditText.getContext().getResources().getInteger(R.integer.minNickname);
        if (text.length() < minLength) {
            Toast.makeText(nicknameEditText.getContext(),
                    nicknameEditText.getResources().getString(R.string.nicknamerequired),
                    Toast.LENGTH_SHORT).show();
            nicknameEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Reuses the minNickname bound with the supermarketrequired message.
     */
    public static String validateSupermarket(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minNickname);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(),
                    editText.getResources().getString(R.string.supermarketrequired),
                    Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Reuses the minNickname bound with the merchantrequired message.
     */
    public static String validateMerchant(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minNickname);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(),
                    editText.getResources().getString(R.string.merchantrequired),
                    Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Reuses the minNickname bound with the agentrequired message.
     */
    public static String validateAgent(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minNickname);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(),
                    editText.getResources().getString(R.string.agentrequired),
                    Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Reuses the minNickname bound with the billidrequired message; the ID's characters are not
     * checked.
     */
    public static String validateBillId(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minNickname);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(),
                    editText.getResources().getString(R.string.billidrequired),
                    Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Reuses the minNickname bound with the paymentidrequired message.
     */
    public static String validatePaymentId(EditText editText) {
        String text = editText.getText().toString().trim();
        int minLength = editText.getContext().getResources().getInteger(R.integer.minNickname);
        if (text.length() < minLength) {
            Toast.makeText(editText.getContext(),
                    editText.getResources().getString(R.string.paymentidrequired),
                    Toast.LENGTH_SHORT).show();
            editText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Shares the minNicknameChange bound with validateNewNickname but shows the general
     * nicknamerequired message.
     */
    public static String validateNicknameChange(EditText nicknameEditText) {
        String text = nicknameEditText.getText().toString().trim();
        int minLength = nicknameEditText.getContext().getResources().getInteger(R.integer.minNicknameChange);
        if (text.length() < minLength) {
            Toast.makeText(nicknameEditText.getContext(),
                    nicknameEditText.getResources().getString(R.string.nicknamerequired),
                    Toast.LENGTH_SHORT).show();
            nicknameEditText.bringToFront();
            return null;
        }
        return text;
    }

    public static String validateNewNickname(EditText nicknameEditText) {
        String text = nicknameEditText.getText().toString().trim();
        int minLength = nicknameEditText.getContext().getResources().getInteger(R.integer.minNicknameChange);
        if (text.length() < minLength) {
            Toast.makeText(nicknameEditText.getContext(),
                    nicknameEditText.getResources().getString(R.string.newnicknamerequired),
                    Toast.LENGTH_SHORT).show();
            nicknameEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * validateName and validateSurname both read minName, so first and last names share one bound
     * here.
     */
    public static String validateName(EditText nameEditText) {
        String text = nameEditText.getText().toString().trim();
        int minLength = nameEditText.getContext().getResources().getInteger(R.integer.minName);
        if (text.length() < minLength) {
            Toast.makeText(nameEditText.getContext(),
                    nameEditText.getResources().getString(R.string.firstnamerequired),
                    Toast.LENGTH_SHORT).show();
            nameEditText.bringToFront();
            return null;
        }
        return text;
    }

    public static String validateSurname(EditText surnameEditText) {
        String text = surnameEditText.getText().toString().trim();
        int minLength = surnameEditText.getContext().getResources().getInteger(R.integer.minName);
        if (text.length() < minLength) {
            Toast.makeText(surnameEditText.getContext(),
                    surnameEditText.getResources().getString(R.string.lastnamerequired),
                    Toast.LENGTH_SHORT).show();
            surnameEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * validateBankAccountNumber and validateBankAccountNumberAlt have identical bodies, reading
     * minAccountNo and showing bankaccountrequired.
     */
    public static String validateBankAccountNumber(EditText accountNoEditText) {
        String text = accountNoEditText.getText().toString().trim();
        int minLength = accountNoEditText.getContext().getResources().getInteger(R.integer.minAccountNo);
        if (text.length() < minLength) {
            Toast.makeText(accountNoEditText.getContext(),
                    accountNoEditText.getResources().getString(R.string.bankaccountrequired),
                    Toast.LENGTH_SHORT).show();
            accountNoEditText.bringToFront();
            return null;
        }
        return text;
    }

    public static String validateBankAccountNumberAlt(EditText accountNoEditText) {
        String text = accountNoEditText.getText().toString().trim();
        int minLength = accountNoEditText.getContext().getResources().getInteger(R.integer.minAccountNo);
        if (text.length() < minLength) {
            Toast.makeText(accountNoEditText.getContext(),
                    accountNoEditText.getResources().getString(R.string.bankaccountrequired),
                    Toast.LENGTH_SHORT).show();
            accountNoEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minBranch.
     */
    public static String validateBranchCode(EditText branchCodeEditText) {
        String text = branchCodeEditText.getText().toString().trim();
        int minLength = branchCodeEditText.getContext().getResources().getInteger(R.integer.minBranch);
        if (text.length() < minLength) {
            Toast.makeText(branchCodeEditText.getContext(),
                    branchCodeEditText.getResources().getString(R.string.branchcoderequired),
                    Toast.LENGTH_SHORT).show();
            branchCodeEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Only length is checked against minEmail; no "@" or domain is required.
     */
    public static String validateEmail(EditText emailEditText) {
        String text = emailEditText.getText().toString().trim();
        int minLength = emailEditText.getContext().getResources().getInteger(R.integer.minEmail);
        if (text.length() < minLength) {
            Toast.makeText(emailEditText.getContext(),
                    emailEditText.getResources().getString(R.string.emailrequired),
                    Toast.LENGTH_SHORT).show();
            emailEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minTransId.
     */
    public static String validateTransactionId(EditText transidEditText) {
        String text = transidEditText.getText().toString().trim();
        int minLength = transidEditText.getContext().getResources().getInteger(R.integer.minTransId);
        if (text.length() < minLength) {
            Toast.makeText(transidEditText.getContext(),
                    transidEditText.getResources().getString(R.string.transidrequired),
                    Toast.LENGTH_SHORT).show();
            transidEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Checks length against minDay only; the number itself is not range-checked, so "40" passes if
     * long enough.
     */
    public static String validateDay(EditText dayEditText) {
        String text = dayEditText.getText().toString().trim();
        int minLength = dayEditText.getContext().getResources().getInteger(R.integer.minDay);
        if (text.length() < minLength) {
            Toast.makeText(dayEditText.getContext(),
                    dayEditText.getResources().getString(R.string.dayrequired),
                    Toast.LENGTH_SHORT).show();
            dayEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length only against minMonth; "13" passes when it meets the bound.
     */
    public static String validateMonth(EditText monthEditText) {
        String text = monthEditText.getText().toString().trim();
        int minLength = monthEditText.getContext().getResources().getInteger(R.integer.minMonth);
        if (text.length() < minLength) {
            Toast.makeText(monthEditText.getContext(),
                    monthEditText.getResources().getString(R.string.monthrequired),
                    Toast.LENGTH_SHORT).show();
            monthEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length only against minYear; the year's value is not compared with any date.
     */
    public static String validateYear(EditText yearEditText) {
        String text = yearEditText.getText().toString().trim();
        int minLength = yearEditText.getContext().getResources().getInteger(R.integer.minYear);
        if (text.length() < minLength) {
            Toast.makeText(yearEditText.getContext(),
                    yearEditText.getResources().getString(R.string.yearrequired),
                    Toast.LENGTH_SHORT).show();
            yearEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Trims before the length check against minSecretCode, so spaces typed around the code are
     * dropped from the returned value.
     */
    public static String validateSecretCode(EditText secretCodeEditText) {
        String text = secretCodeEditText.getText().toString().trim();
        int minLength = secretCodeEditText.getContext().getResources().getInteger(R.integer.minSecretCode);
        if (text.length() < minLength) {
            Toast.makeText(secretCodeEditText.getContext(),
                    secretCodeEditText.getResources().getString(R.string.secretcoderequired),
                    Toast.LENGTH_SHORT).show();
            secretCodeEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minReferenceCode.
     */
    public static String validateReferenceCode(EditText referenceCodeEditText) {
        String text = referenceCodeEditText.getText().toString().trim();
        int minLength = referenceCodeEditText.getContext().getResources().getInteger(R.integer.minReferenceCode);
        if (text.length() < minLength) {
            Toast.makeText(referenceCodeEditText.getContext(),
                    referenceCodeEditText.getResources().getString(R.string.referencecoderequired),
                    Toast.LENGTH_SHORT).show();
            referenceCodeEditText.bringToFront();
            return null;
        }
        return text;
    }

    /**
     * Length-only check against minProvider.
     */
    public static String validateProvider(EditText providerEditText) {
        String text = providerEditText.getText().toString().trim();
        int minLength = providerEditText.getContext().getResources().getInteger(R.integer.minProvider);
        if (text.length() < minLength) {
            Toast.makeText(providerEditText.getContext(),
                    providerEditText.getResources().getString(R.string.providerrequired),
                    Toast.LENGTH_SHORT).show();
            providerEditText.bringToFront();
            return null;
        }
        return text;
    }

}
