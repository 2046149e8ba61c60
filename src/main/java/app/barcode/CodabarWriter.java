package app.barcode;

/**
 * This class renders a Codabar code as runs of horizontal modules.
 */
public final class CodabarWriter extends OneDimensionalWriter {

  /**
   * Start/end guards. Both ends must come from the same table: either this one or
   * ALT_START_END_CHARS. Otherwise neither end may be a guard, and the default guards are added.
   */
  private static final char[] START_END_CHARS = new char[]{'A', 'B', 'C', 'D'};
  /**
   * Alternate guards are mapped by position before the pattern lookup: T to A, N to B, * to C, E
   * to D.
   */
  private static final char[] ALT_START_END_CHARS = new char[]{'T', 'N', '*', 'E'};
  private static final char[] CHARS_WHICH_ARE_TEN_LENGTH_EACH_AFTER_DECODED = new char[]{'/', ':', '+', '.'};
  private static final char DEFAULT_GUARD = START_END_CHARS[0];

  @Override
  public boolean[] encodeRuns(String contents) {
    if (contents.length() < 2) {
      // Can't have a start/end guard, so tentatively add default guards
      contents = DEFAULT_GUARD + contents + DEFAULT_GUARD;
    } else {
      // Verify the start/end guards.
      char firstChar = Character.toUpperCase(contents.charAt(0));
      char lastChar = Character.toUpperCase(contents.charAt(contents.length() - 1));
      boolean startsNormal = CodabarTables.contains(START_END_CHARS, firstChar);
      boolean endsNormal = CodabarTables.contains(START_END_CHARS, lastChar);
      boolean startsAlt = CodabarTables.contains(ALT_START_END_CHARS, firstChar);
      boolean endsAlt = CodabarTables.contains(ALT_START_END_CHARS, lastChar);
      if (startsNormal) {
        if (!endsNormal) {
          throw new IllegalArgumentException("Invalid start/end guards: " + contents);
        }
      } else if (startsAlt) {
        if (!endsAlt) {
          throw new IllegalArgumentException("Invalid start/end guards: " + contents);
        }
      } else { // does not start with anything
        if (endsNormal || endsAlt) {
          throw new IllegalArgumentException("Invalid start/end guards: " + contents);
        }
        // else does not end with anything either, so add temporary default guards
        contents = DEFAULT_GUARD + contents + DEFAULT_GUARD;
      }
    }

    // The start and end guards take 10 modules each
    int resultLength = 20;
    // Only the inner characters are checked here, because the guards were validated above and are
    // counted as 10 modules each. Example: "A123B" gives 20 + 3*9 = 47, plus 4 blanks = 51.
    for (int i = 1; i < contents.length() - 1; i++) {
      if (Character.isDigit(contents.charAt(i)) || contents.charAt(i) == '-' || contents.charAt(i) == '$') {
        resultLength += 9;
      } else if (CodabarTables.contains(CHARS_WHICH_ARE_TEN_LENGTH_EACH_AFTER_DECODED, contents.charAt(i))) {
        resultLength += 10;
      } else {
        throw new IllegalArgumentException("Cannot encode : '" + contents.charAt(i) + '\'');
      }
    }
    // A blank is placed between each character.
    resultLength += contents.length() - 1;

    boolean[] result = new boolean[resultLength];
    int position = 0;
    for (int index = 0; index < contents.length(); index++) {
      // Uppercasing means lowercase guards such as "a12b" encode the same as "A12B".
      char c = Character.toUpperCase(contents.charAt(index));
      if (index == 0 || index == contents.length() - 1) {
        // Map the alternate start/end chars to their A-D equivalents.
        switch (c) {
          case 'T':
            c = 'A';
            break;
          case 'N':
            c = 'B';
            break;
          case '*':
            c = 'C';
            break;
          case 'E':
            c = 'D';
            break;
        }
      }
      int code = 0;
      for (int i = 0; i < CodabarTables.CHARS.length; i++) {
        // Always found, because the characters were checked above.
        if (c == CodabarTables.CHARS[i]) {
          code = CodabarTables.PATTERNS[i];
          break;
        }
      }
      // Every character starts with a bar (true) and then alternates between bar and space.
      boolean color = true;
      int counter = 0;
      int bit = 0;
      // Bits are read from bit 6 down. A set bit makes its element two modules wide and a clear
      // bit makes it one. A character therefore spans 7 plus its set-bit count, and this must
      // equal the 9 or 10 counted above, or position leaves the array bounds.
      while (bit < 7) { // A character consists of 7 elements.
        result[position] = color;
        position++;
        if (((code >> (6 - bit)) & 1) == 0 || counter == 1) {
          color = !color; // Flip
          bit++;
          counter = 0;
        } else {
          counter++;
        }
      }
      // There is no gap after the final guard, which matches the length - 1 blanks counted above.
      if (index < contents.length() - 1) {
        result[position] = false;
        position++;
      }
    }
    return result;
  }
}
