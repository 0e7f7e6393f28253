/*
 * Stand-in for the TakePhoto library (org.devio.takephoto), which no registry here serves: only the
 * members the app calls. The crop runs in place: the picked image is cut to the asked
 * aspect around its centre, written as a JPEG to the output Uri (within the compress config's byte
 * limit) and reported through takeSuccess.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TException;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TakePhotoImpl implements TakePhoto {

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    /** The crop runs in place and keeps nothing between calls, so there is no state to save. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void onCrop(Uri imageUri, Uri outPutUri, CropOptions options) throws TException {
        if (imageUri == null || outPutUri == null) {
            throw new TException("No image to crop");
        }
        Bitmap source;
        try (InputStream in = activity.getContentResolver().openInputStream(imageUri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new TException(e.getMessage());
        }
        if (source == null) {
            throw new TException("The image can't be read");
        }
        int width = source.getWidth();
        int height = Math.min(source.getHeight(), width * options.getAspectY() / options.getAspectX());
        width = height * options.getAspectX() / options.getAspectY();
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        cropped.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (compressConfig != null && bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            cropped.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File file = new File(outPutUri.getPath());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        } catch (IOException e) {
            listener.takeFail(null, e.getMessage());
            return;
        }
        listener.takeSuccess(TResult.of(new TImage(file.getAbsolutePath())));
    }
}
