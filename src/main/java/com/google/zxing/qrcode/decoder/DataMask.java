/*
 * Removes one of eight QR data-mask patterns from a module matrix packed into 32-bit ints by
 * XORing each word with the mask bits for the same cells. forReference hands out a shared instance
 * by mask index. Every subclass except DataMask000 visits cells row by row (y outer, x inner) and
 * sets bit i of a scratch word when its pattern marks cell (x, y). Cell y*dimension+x therefore
 * lands in word (y*dimension+x)/32 at bit (y*dimension+x)%32. Each full word is XORed into bits in
 * place, and the trailing partial word is applied after the loops.
 */
package com.google.zxing.qrcode.decoder;

abstract class DataMask {

  /** 8种掩码对应的实现类 */
  private static final DataMask[] DATA_MASKS = {
      new DataMask000(),
      new DataMask001(),
      new DataMask010(),
      new DataMask011(),
      new DataMask100(),
      new DataMask101(),
      new DataMask110(),
      new DataMask111()
  };

  /**
   * Private, so only the nested mask classes below can subclass DataMask.
   */
  private DataMask() {
     
  }

  /**
   * 从mask索引值获取相应的掩码处理对象
   *
   * @param reference 0到7，其他为非法
   */
  static DataMask forReference(int reference) {
    // Rejects anything outside 0..7 before indexing, so callers get IllegalArgumentException
    // rather than ArrayIndexOutOfBoundsException.
    if (reference < 0 || reference > 7) {
      throw new IllegalArgumentException();
    }
    // The array position is the reference itself: reference 5 returns the DataMask101 instance.
    // The same object comes back on every call, which works because the subclasses keep no fields.
    return DATA_MASKS[reference];
  }


  /**
   * 校正给定的比特矩阵根据当前掩码值，只在有掩码模版的地方执行校正操作
   *
   * @param bits 将要处理的比特矩阵
   * @param dimension 矩阵的宽或高
   */
  abstract void unmaskBitMatrix(int[] bits, int dimension);


  /**
   * 000 掩码
   */
  private static class DataMask000 extends DataMask {
    @Override
    void unmaskBitMatrix(int[] bits, int dimension) {
      //每个int存放32个比特，直接与交替的0101位整字异或
      for (int i = 0, max = bits.length; i < max; i++) {
        // 0x55555555 has bits 0, 2, ..., 30 set, so every even bit position of every word is
        // flipped. dimension is not read, and the whole array is changed.
        bits[i] ^= 0x55555555;
      }
    }
  }

  /**
   * 001 掩码
   */
  private static class DataMask001 extends DataMask {
    @Override
    void unmaskBitMatrix(int[] bits, int dimension) {

      int i = 0;
      int bitsOffset = 0;
      int currentRowBits = 0;
      // Prefetches word 0; later words are read only while bitsOffset is still inside the array,
      // so filling the last word exactly reads nothing past it.
      int bitsNext = bits[bitsOffset];
      // i counts cells across row ends, so one word can hold the tail of one row and the start of
      // the next; with dimension 21, row 1 starts at bit 21 of word 0.
      for (int y = 0; y < dimension; y++) {
        for (int x = 0; x < dimension; x++) {
          if ((x & 0x1) == 0) {  //偶数列
            currentRowBits |= (1 << i);  //设置第i位
          }
          //每次循环i都会自增1，达到了32时，形成一个int
          if (++i == 32) {
            // XORs the finished mask word into the stored word and advances: a set mask bit flips
            // that module, a clear one leaves it.
            bits[bitsOffset++] = currentRowBits^bitsNext;
            if ( bitsOffset < bits.length) {
              bitsNext = bits[bitsOffset];
            }
            i = 0;
            currentRowBits = 0;
          }
        }
      }
      // Applies the bits left over in the last, partial word. For dimension 21 there are 441
      // cells: 13 full words cover 416, and the remaining 25 bits go into bits[13].
      bits[bitsOffset] = currentRowBits^bits[bitsOffset];
    }
  }

  /**
   * 010 掩码
   */
  private static class DataMask010 extends DataMask {
    @Override
    void unmaskBitMatrix(int[] bits, int dimension) {

      int i = 0;
      int bitsOffset = 0;
      int currentRowBits = 0;
      int bitsNext = bits[bitsOffset];
      for (int y = 0; y < dimension; y++) {
        // Evaluated once per row: rows 0, 3, 6, ... are masked in full, the others not at all.
        boolean rowMask = (y % 3 == 0);
        for (int x = 0; x < dimension; x++) {

          if (rowMask) {
            currentRowBits |= (1 << i);
          }
          if (++i == 32) {
            bits[bitsOffset++] = currentRowBits^bitsNext;
            if ( bitsOffset < bits.length) {
              bitsNext = bits[bitsOffset];
            }
            i = 0;
            currentRowBits = 0;
          }
        }
      }
      bits[bitsOffset] = currentRowBits^bits[bitsOffset];
    }
  }
  /**
   * 011 掩码
   */
  private static class DataMask011 extends DataMask {
    @Override
    void unmaskBitMatrix(int[] bits, int dimension) {

      int i = 0;
      int bitsOffset = 0;
      int currentRowBits = 0;
      int bitsNext = bits[bitsOffset];
      for (int y = 0; y < dimension; y++) {
        for (int x = 0; x < dimension; x++) {

          // Marks anti-diagonals: (2, 1) sums to 3 and is masked, while (1, 1) sums to 2 and is
          // not.
          if ((x + y) % 3 ==0) {  //行+列
            currentRowBits |= (1 << i);
          }
          if (++i == 32) {
            bits[bitsOffset++] = currentRowBits^bitsNext;
            if ( bitsOffset < bits.length) {
              bitsNext = bits[bitsOffset];
            }
            i = 0;
            currentRowBits = 0;
          }
        }
      }
      bits[bitsOffset] = currentRowBits^bits[bitsOffset];
    }
  }

  /**
   * 100 掩码
   */
  private static class DataMask100 extends DataMask {
    @Override
    void unmaskBitMatrix(int[] bits, int dimension) {

      int i = 0;
      int bitsOffset = 0;
      int currentRowBits = 0;
      int bitsNext = bits[bitsOffset];
      for (int y = 0; y < dimension; y++) {
        // True when y/3 is even: rows 0-2 give true, rows 3-5 false, rows 6-8 true.
        boolean rowMask = y / 3%2 == 0;
        for (int x = 0; x < dimension; x++) {

          // x >> 1 & 1 is the parity of x/2, since the shift binds tighter than &. For y = 4,
          // rowMask is false, so x = 2 and 3 (x/2 = 1) are masked while x = 0, 1, 4 and 5 are not.
          if ((x >> 1 & 1) == (rowMask ? 0 : 1)) {  //x/2的奇偶性与y/3的奇偶性相同时掩码
            currentRowBits |= (1 << i);
          }
          if (++i == 32) {
            bits[bitsOffset++] = currentRowBits^bitsNext;
            if ( bitsOffset < bits.length) {
              bitsNext = bits[bitsOffset];
            }
            i = 0;
            currentRowBits = 0;
          }
        }
      }
      bits[bitsOffset] = currentRowBits^bits[bitsOffset];
    }
  }

  /**
   * 101 掩码
   */
  private static class DataMask101 extends DataMask {
    @Override
    void unmaskBitMatrix(int[] bits, int dimension) {

      int i = 0;
      int bitsOffset = 0;
      int currentRowBits = 0;
      int bitsNext = bits[bitsOffset];
      for (int y = 0; y < dimension; y++) {
        for (int x = 0; x < dimension; x++) {
          int r = x*y;
          // Masked only when x*y is a multiple of 6, so row 0 and column 0 are always masked (r =
          // 0). (2, 3) with r = 6 is masked, while (2, 2) with r = 4 is not.
          if (r%2==0 && r %3==0) {
            currentRowBits |= (1 << i);
          }
          if (++i == 32) {
            bits[bitsOffset++] = currentRowBits^bitsNext;
            if ( bitsOffset < bits.length) {
              bitsNext = bits[bitsOffset];
            }
            i = 0;
            currentRowBits = 0;
          }
        }
      }
      bits[bitsOffset] = currentRowBits^bits[bitsOffset];
    }
  }

  /**
   * 110 掩码
   */
  private static class DataMask110 extends DataMask {
    @Override
    void unmaskBitMatrix(int[] bits, int dimension) {

      int i = 0;
      int bitsOffset = 0;
      int currentRowBits = 0;
      int bitsNext = bits[bitsOffset];
      for (int y = 0; y < dimension; y++) {
        for (int x = 0; x < dimension; x++) {
          int r = x*y;
          // Masked when r%2 + r%3 is even: r = 1 gives 1+1 = 2 (masked), r = 3 gives 1+0 = 1
          // (not), r = 4 gives 0+1 = 1 (not), and r = 6 gives 0 (masked).
          if (((r%2+r %3) & 1) == 0) {
            currentRowBits |= (1 << i);
          }
          if (++i == 32) {
            bits[bitsOffset++] = currentRowBits^bitsNext;
            if ( bitsOffset < bits.length) {
              bitsNext = bits[bitsOffset];
            }
            i = 0;
            currentRowBits = 0;
          }
        }
      }
      bits[bitsOffset] = currentRowBits^bits[bitsOffset];
    }
  }

  /**
   * 111 掩码
   */
  private static class DataMask111 extends DataMask {
    @Override
    void unmaskBitMatrix(int[] bits, int dimension) {

      int i = 0;
      int bitsOffset = 0;
      int currentRowBits = 0;
      int bitsNext = bits[bitsOffset];
      for (int y = 0; y < dimension; y++) {
        for (int x = 0; x < dimension; x++) {

          // Adds the parity of x+y to (x*y)%3 and masks when the total is even. (1, 1) gives 0+1
          // and (2, 2) gives 0+1, so neither is masked; (1, 2) gives 1+2 = 3, not masked; (1, 3)
          // gives 0+0, masked.
          if (((((x+y)&0x1)+x*y%3)&0x1) == 0) {
            currentRowBits |= (1 << i);
          }
          if (++i == 32) {
            bits[bitsOffset++] = currentRowBits^bitsNext;
            if ( bitsOffset < bits.length) {
              bitsNext = bits[bitsOffset];
            }
            i = 0;
            currentRowBits = 0;
          }
        }
      }
      bits[bitsOffset] = currentRowBits^bits[bitsOffset];
    }
  }

}
