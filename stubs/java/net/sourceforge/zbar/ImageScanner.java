// Stand-in for the ZBar Android SDK's ImageScanner (native code, not served): the scan hands the grey
// frame on to ZXing's QR reader and keeps what it finds. Only QR codes are decoded, as that is the one
// type the app enables.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

public class ImageScanner {
    private boolean qrEnabled = true;
    private SymbolSet results = new SymbolSet();

    public void setConfig(int symbol, int config, int value) {
        if (config == Config.ENABLE && (symbol == 0 || symbol == Symbol.QRCODE)) {
            qrEnabled = value != 0;
        }
    }

    public int scanImage(Image image) {
        results = new SymbolSet();
        byte[] data = image.getData();
        int width = image.getWidth();
        int height = image.getHeight();
        if (!qrEnabled || data == null || !"Y800".equals(image.getFormat()) || data.length < width * height) {
            return 0;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)));
            Result result = new QRCodeReader().decode(bitmap, hints);
            results.add(new Symbol(Symbol.QRCODE, result.getText()));
        } catch (ReaderException e) {
            // no QR code in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
