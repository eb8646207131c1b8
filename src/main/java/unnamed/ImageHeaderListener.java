/*
 * Configures each ImageDecoder once its header is read: output is forced to sRGB, shared decoder
 * defaults are applied, and the image's pixel width and height are reported to the native engine
 * under a request handle.
 */
package unnamed;

import android.graphics.ImageDecoder;
import android.util.Size;

import io.flutter.embedding.engine.FlutterJNI;

public final class ImageHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final WorkbookStore holder;

    public ImageHeaderListener(WorkbookStore holder) {
        this.holder = holder;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        imageDecoder.setTargetColorSpace(PlatformHelpers.srgbColorSpace());
        ImageDecoderHelper.applyDefaults(imageDecoder);
        // The request is read from the shared holder when the callback fires; when no request is
        // stored there, the size report is skipped.
        ImageDecodeRequest request = (ImageDecodeRequest) holder.value;
        if (request != null) {
            Size size = imageInfo.getSize();
            FlutterJNI.b(request.handle, size.getWidth(), size.getHeight());
        }
    }
}
