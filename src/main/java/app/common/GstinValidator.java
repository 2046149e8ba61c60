package app.common;

public class GstinValidator {
    public static boolean matchesPattern(String inputString, String regex) {
        return inputString.trim().matches(regex);
    }

    public static String computeCheckDigit(String gstWithoutCheckDigit) throws Exception{
        final String code_points = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // String of the characters in the same order they are represented
        char[] code_point_chars = code_points.toCharArray();             // The same as above as a character array

        int mod = code_point_chars.length;  // modulus is the number of valid code points

        if (gstWithoutCheckDigit == null)
            throw new Exception("GSTIN supplied for checkdigit calculation is null");

        char[] input_chars = gstWithoutCheckDigit.trim().toUpperCase().toCharArray();   // character array of the GSTIN w/o check digit without spaces converted to upper case

        int factor = 2;         // Set the factor to 2 - as the right most character of the valid input is multiplied by 2 in Luhn algo
        int sum = 0;            // Will hold the sum of the digits
        int input_code_point;   // The code point of the character being processed

        // Starting from the right work our way left
        for (int i = input_chars.length-1; i >=0; i-- )
        {
            input_code_point = -1;   // Initialise the value of the code point to -1 i.e. invalid code point

            // Loop thru all the valid code points looking for a match
            for (int j = 0; j < code_point_chars.length; j++) {
                if (code_point_chars[j] == input_chars[i]) {
                    input_code_point = j;   // input_code_point records the value of the valid code point
                }
            }

            // Multiply the code point by the current factor
            int code_point = input_code_point * factor;

            // Alternate the factor between 2 and 1
            factor = (factor == 2) ? 1 : 2;

            // Sum the quotient and the remainder
            sum += (code_point/mod) + (code_point%mod);
        }

        // Work out the check digit
        int checkCodePoint = (mod - (sum%mod)) % mod;

        // Convert into a valid code point
        char cpChar = code_point_chars[checkCodePoint];

        // Return the input GSTIN with check digit appended
        return gstWithoutCheckDigit + cpChar;
    }
    public static boolean isValidGstin(String gstin) {
        boolean isValid = false;

        try {
            boolean isValidMatchesPattern = matchesPattern(gstin,"[0-9]{2}[a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}[1-9A-Za-z]{1}[Z]{1}[0-9a-zA-Z]{1}");
            if (isValidMatchesPattern) {
                isValid = checkDigitMatches(gstin);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }

    private static boolean checkDigitMatches(String gstin) throws Exception{
        gstin = gstin.trim();
        String proposedTaxId = computeCheckDigit(gstin.substring(0,gstin.length()-1));
        if (gstin.trim().equals(proposedTaxId)) {
            return true;
        }
        return false;
    }
}
