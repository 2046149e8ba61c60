package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * Encapsulates functionality and implementation that is common to one-dimensional barcodes.
 */
public abstract class OneDimensionalWriter implements Writer {

  /**
   * runsの長さごとに色を交互に切り替えながらbitsを埋める
   * @param bits boolean配列( 白黒の値が入るところ )
   * @param position bits配列の書き込み開始位置
   * @param runs 各ランの長さ
   * @param startColor 最初のランの色
   * @return 書き込んだ長さの合計
   */
  protected static int fillRuns(boolean[] bits, int position, int[] runs, boolean startColor) {
    // Colors alternate per run, and a zero-length run still flips the color. The caller must size
    // bits to hold position plus the sum of all runs.
    int sum = 0;
    for (int run : runs) {
      for (int j = 0; j < run; j++) {
        bits[position] = startColor;
        position++;
      }
      sum += run;
      startColor = !startColor;
    }
    return sum;
  }

  /**
   * inputを横方向に拡大し、左右に余白を付けたBitMatrixを作る
   * @param input 各モジュールの値
   * @param width 希望する幅
   * @param height 希望する高さ
   * @param margin 余白
   */
  private static BitMatrix toBitMatrix(boolean[] input, int width, int height, int margin) {
    // 希望の幅がinputと余白の合計より小さい場合は、合計の大きさを使う
    width = Math.max(width, input.length + margin);
    // A zero height still produces a one-row matrix.
    height = Math.max(1, height);
    // Only whole-pixel scales are used. Example: 51 modules, margin 10 and width 200 give scale
    // 200/61 = 3 and left padding (200 - 153)/2 = 23. An odd leftover pixel goes to the right
    // side.
    int scale = width / (input.length + margin); // 1モジュールあたりの幅
    int startOfLeftPadding = (width - input.length * scale) / 2;

    BitMatrix output = new BitMatrix(width, height);
    for (int inputX = 0, outputX = startOfLeftPadding; inputX < input.length; inputX++, outputX += scale) {
      // 黒のモジュールのとき、outputXから幅scale、高さheightの領域を塗る
      if (input[inputX]) {
        output.setRegion(outputX, 0, scale, height);
      }
    }
    return output;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                          Map<EncodeHintType,?> hints) {

    // Empty input is rejected here, so encodeRuns always receives at least one character through
    // this path.
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    // Zero is accepted, and toBitMatrix raises it to the minimum size.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Negative size is not allowed. Input: "
                                             + width + 'x' + height);
    }

    int sidesMargin = getDefaultMargin();
    if (hints != null) {
      // hintsが空でないかつ中にMARGINが入っている時sidesMarginの値をhintsのMARGINで書き換える
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        // The value is parsed via toString, so an Integer or a numeric String both work. Anything
        // else throws NumberFormatException.
        sidesMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
    }

    boolean[] code = encodeRuns (contents);
    return toBitMatrix(code, width, height, sidesMargin);
  }

  /**
   * @param contents barcode contents to encode
   * @return a {@code boolean[]} of horizontal pixels (false = white, true = black)
   */
  public abstract boolean[] encodeRuns(String contents);

  /**
   * @return 左右の余白の既定値
   */
  public int getDefaultMargin() {
    // Default is 10.
    return 10;
  }

}
