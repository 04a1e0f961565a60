/*
 * Checks the screen of the user's QR codes: the two codes must decode to the expected texts, and
 * each share channel must open and close the share popup. It also checks that scanning a student
 * code binds the scanner to that code's owner. Codes are read back from the ImageView with ZXing
 * by decode. The scan tests feed the capture screen through the capture.result system property and
 * read the answer from the notice dialog that follows, via scan. Share results are checked in the
 * log under tag LML.
 */
package com.solmevan.client;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solmevan.client.ui.MainActivity;
import com.solmevan.client.ui.my.MyQrCodeActivity;
import com.solmevan.client.ui.my.SettingCenterActivity;
import com.solmevan.client.utils.Utils;
import com.zxing.activity.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My QR codes, sharing the link, scanning a code to bind. */
public class QrCodeTest extends AppTestCase {

    /**
     * Copies the pixels of the shown bitmap row by row (stride w) into one array, wraps them as a
     * luminance source, binarizes them and reads them with QRCodeReader, which throws when it
     * finds no code, failing the test.
     */
    private static String decode(MyQrCodeActivity screen) throws Exception {
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void showsStudentAndLinkCodesAndSharesToEachChannel() throws Exception {
        tapMe(signIn("13800000001", "123456"), R.id.rl_qrcode);
        MyQrCodeActivity qr = next(MyQrCodeActivity.class);
        // The first code is an id followed by student, the same form the scan test feeds to the
        // capture screen.
        assertEquals("10001student", decode(qr));
        // rb_no switches to the link code, whose URL carries that id as SALE_ID together with
        // TYPE=1.
        tap(qr, R.id.rb_no);
        assertEquals("http://203.0.113.10:8090/FUHM/forward/index.html?SALE_ID=10001&TYPE=1", decode(qr));
        for (int channel : new int[] {R.id.weixin_share, R.id.weixin_friends_share, R.id.qq_share,
                R.id.qq_weibo_share, R.id.sina_share}) {
            // Each channel needs a fresh share popup; idling the main looper runs the work the
            // click posted before checking that the popup has closed.
            tap(qr, R.id.share);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(channel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(popup.isShowing());
        }
        // no WeChat / QQ app: the stand-ins take the request, QQ answers with an error
        List<String> log = ShadowLog.getLogsForTag("LML").stream().map(l -> l.msg).collect(Collectors.toList());
        // Two WeChat requests are logged, one each for weixin_share and weixin_friends_share, and
        // the QQ error appears both alone and inside onComplete.
        assertEquals(2, Collections.frequency(log, "微信发送请求"));
        assertTrue(log.contains("onError: 未安装QQ"));
        assertTrue(log.contains("onComplete: onError: 未安装QQ"));
    }

    /** Scans (capture stand-in), returns the title of the notice the answer shows and closes it. */
    private static String scan(MyQrCodeActivity qr) {
        // The notice appears asynchronously, so the wait needs a showing dialog. Confirming must
        // close it, or the next scan's wait would pass at once on the old dialog and read its
        // title.
        tap(qr, R.id.ll_right);
        returnTo(qr, next(MipcaActivityCapture.class));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        String title = MeTest.text(notice, R.id.title_dialog);
        notice.findViewById(R.id.confirm_btn_dialog).performClick();
        assertFalse(notice.isShowing());
        return title;
    }

    @Test
    public void scanningAStudentCodeBindsThenGivesServerMessage() {
        // The recruiter is registered, its id is kept, and it is signed out via settings so that a
        // second account can be registered and scan the recruiter's student code.
        MainActivity recruiter = register("13900400011", "123456");
        String saleId = Utils.getID(recruiter);
        tapMe(recruiter, R.id.ll_right);
        tap(next(SettingCenterActivity.class), R.id.quit_login);
        tapMe(register("13900400012", "123456"), R.id.rl_qrcode);
        MyQrCodeActivity qr = next(MyQrCodeActivity.class);
        // The property sets the scanned text; it is cleared in finally so that later tests do not
        // scan this code.
        System.setProperty("capture.result", saleId + "student");
        try {
            assertEquals("绑定成功", scan(qr));
            // Scanning again must bring the server's message that the binding already exists, so
            // the second title differs from the first.
            assertEquals("您已经绑定过了", scan(qr));
        } finally {
            System.clearProperty("capture.result");
        }
    }
}
