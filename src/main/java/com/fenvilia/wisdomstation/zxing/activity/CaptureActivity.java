/*
 * On create it sets the title and opens an image picker straight away. The picked image's pixels
 * are read into an RGBLuminanceSource and decoded with zxing. A successful decode returns the text
 * to the caller and finishes. A failed decode shows a toast and keeps the screen open so another
 * image can be picked with tv_pick, while iv_back finishes without a result.
 */
package com.fenvilia.wisdomstation.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * 扫码。替代页面：相机是设备，这里改为让用户选一张图片（ACTION_GET_CONTENT），用 zxing core
 * 识别其中的二维码，结果以 "SCAN_RESULT" 返回。
 */
public class CaptureActivity extends BaseActivity {

    /**
     * onActivityResult checks this code to ignore results from any other request.
     */
    private static final int REQUEST_IMAGE = 1;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ButterKnife.bind(this);
        mTvTitle.setText("扫一扫");
        pickImage();
    }

    private void pickImage() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
    }

    @OnClick({R.id.iv_back, R.id.tv_pick})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_pick) {
            pickImage();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result is ignored and the screen stays as it is.
        if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = decode(data);
        if (text == null) {
            ToastUtil.showShort(mContext, "未识别到二维码");
        } else {
            // Callers read the decoded text from the SCAN_RESULT extra.
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
            finish();
        }
    }

    /** 识别图片中的码，没有码或图片读不出时返回 null。 */
    private String decode(Intent data) {
        // try-with-resources closes the stream on every path, including the return with a result.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // decodeStream returns null for data it cannot read. The call on the next line then
            // throws, and the catch turns that into null.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            // One int per pixel, so a 1000×1000 image needs 4 MB here on top of the bitmap.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            // HybridBinarizer turns luminance into black and white. MultiFormatReader throws
            // NotFoundException when no supported code is found, and the catch turns that into
            // null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
