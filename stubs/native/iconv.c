/* Stand-in for the QR scanner kit's native libiconv.so: RMScannerViewController loads "iconv" in a
 * static block. The scanning itself is done in Java (stubs/java/net/sourceforge/zbar, handing on to
 * ZXing), so this library only has to exist under that name; it exports nothing. */
int iconv_stand_in;
