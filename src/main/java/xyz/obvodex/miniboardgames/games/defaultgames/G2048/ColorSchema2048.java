/*
 * Holds the background colour and the text colour for each tile value from 2 to 2048, found by the
 * constant name "N" plus the value.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.G2048;

public enum ColorSchema2048 {
    N2(0xEEE4DA,0x000000),
    N4(0xEDE0C8,0x000000),
    N8(0xF2B179),
    N16(0xF59563),
    N32(0xF67C5F),
    N64(0xF65E3B),
    N128(0xEDCD2D),
    N256(0xFAEE4D),
    N512(0x700200),
    N1024(0x993333),
    N2048(0xED2BE3);

    public int bc;
    public int tc;
    ColorSchema2048(int color, int... tColor) {
       this.bc = color;
       // When no second argument is given, as for N8 upward, the text colour is white.
       this.tc = tColor.length==0? 0xFFFFFF: tColor[0];
    }


}
