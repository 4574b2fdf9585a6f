/*
 * Tests a customer's attachments against the document store of the local ERP server, through the
 * customer details and the attachments screen. Each test signs in and starts MainActivity, opens a
 * customer from the section list by number, and waits until the attachments count text matches. It
 * then taps the count and builds AttachmentsActivity from the intent the customer screen started.
 * Files are picked by answering the document picker with a FileProvider URI, and pages are read
 * from the ViewPager's LocalAttachmentsAdapter. The tests cover listing server documents,
 * uploading picked files with one rejected, uploading after a token refresh, and the image preview
 * with cache trimming.
 */
package com.branerix.ln.customer360.activities;

import static com.branerix.ln.customer360.ErpSession.click;
import static com.branerix.ln.customer360.ErpSession.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.branerix.authentication.AuthenticationManager;
import com.branerix.authentication.listeners.AuthenticationListener;
import com.branerix.ln.customer360.ErpSession;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.LocalAttachmentsAdapter;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.helpers.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * A customer's attachments against the local ERP stand-in's document store: the customer screen
 * searches them and opens the attachments screen, which lists, uploads and opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobsTest {

    /** The one sample document of customer C10000001 (stubs/erp/erp-data.xml). */
    private static final String LOGO = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAKUlEQVR4XmP4tJIBK5LP34QVoasb1YANoasjrAFTCIIwjYCgUQ000QAA/1FtkH+4DeYAAAAASUVORK5CYII=";

    /**
     * The signed-in session shared with the helpers: its prefs hold the tokens, and it starts the
     * main screen and reads the section list.
     */
    @Rule
    public final ErpSession erp = ErpSession.signedIn();
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        // Read access to external storage is granted before any screen starts, so a permission
        // check for it passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // FileProvider keeps its roots per authority in a static map: drop those of an earlier test's data dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // Reflection is needed because sCache is private, and the map is static, so it outlives
        // each test's application.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        main = erp.startMain();
    }

    /** Opens the customer from the list and waits for its attachments count. */
    private TextView openCustomer(String number, int expectedCount) throws Exception {
        ListView listView = erp.sectionList();
        // position stays -1 if no row matches, and the last matching row wins.
        int position = -1;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            if (number.equals(((Customer) listView.getItemAtPosition(i)).getCustomerNumber())) position = i;
        }
        click(listView, position);
        // The expected text comes from the app's own formatter, so the wait does not depend on the
        // wording of the count label.
        String expected = Utils.setAttachmentsCount(main, expectedCount);
        // The detail view appears only after the fragment is shown, and the count only after the
        // attachment search returns, so both the null check and the text check sit inside the
        // wait.
        assertTrue(waitFor(() -> main.findViewById(R.id.detail_text_attachments) != null
                && expected.contentEquals(((TextView) main.findViewById(R.id.detail_text_attachments)).getText())));
        return main.findViewById(R.id.detail_text_attachments);
    }

    /** Taps the count and starts the attachments screen the customer screen asked for. */
    private AttachmentsActivity openAttachments(TextView count) {
        count.performClick();
        // This consumes the intent started for a result, so a later call reads the next one. The
        // class check stops a wrong target from being built.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AttachmentsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AttachmentsActivity.class, intent).setup().get();
    }

    private static LocalAttachmentsAdapter pages(AttachmentsActivity activity) {
        return (LocalAttachmentsAdapter) ((ViewPager) activity.findViewById(R.id.attachments_viewPager_files)).getAdapter();
    }

    /** The pager page that shows fileName, or null. */
    private static View page(AttachmentsActivity activity, String fileName) {
        ViewPager pager = activity.findViewById(R.id.attachments_viewPager_files);
        // Only the pages the pager currently holds as child views are searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (fileName.contentEquals(((TextView) page.findViewById(R.id.fileNameText)).getText())) return page;
        }
        return null;
    }

    /** Picks a file through the document picker the attachments screen opens. */
    private void pick(AttachmentsActivity activity, File file) {
        activity.findViewById(R.id.attachments_button_file_picker).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The authority must match the app's FileProvider declaration, and the URI stands where a
        // document picker's answer would be.
        Uri uri = FileProvider.getUriForFile(activity, "com.branerix.LN.Customer360.provider", file);
        // Delivers RESULT_OK with the file's URI as the data, as if the picker had returned it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static File cached(Activity activity, Attachment attachment) {
        // A downloaded attachment is cached in the files directory under a UUID made from its URL,
        // plus the image file extension.
        return new File(activity.getFilesDir(), Utils.generateUUIDFromString(attachment.url) + Utils.EXTENSION_IMAGE_FILE);
    }

    @Test
    public void listsTheCustomersAttachmentsFromTheServer() throws Exception {
        AttachmentsActivity activity = openAttachments(openCustomer("C10000001", 1));

        Attachment logo = pages(activity).getAttachments().get(0);
        assertEquals(1, pages(activity).getCount());
        assertNotNull(page(activity, "vermeer-logo.png"));
        // isLocal false marks a document fetched from the server, as opposed to one picked on the
        // device.
        assertFalse(logo.isLocal);
        assertEquals("image", logo.attachmentType);
        // Server attachments cannot be deleted or uploaded from here.
        assertEquals(View.GONE, activity.findViewById(R.id.attachments_button_delete).getVisibility());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_attachments_upload).isVisible());
    }

    /** A small PNG, with its type known as on a device (Robolectric's table may be empty). */
    private static byte[] pngBytes() throws IOException {
        MimeTypeMap mimeTypes = MimeTypeMap.getSingleton();
        // The mapping is added only when it is missing, so a populated table is left as it is.
        if (mimeTypes.getMimeTypeFromExtension("png") == null) shadowOf(mimeTypes).addExtensionMimeTypeMapping("png", "image/png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 by 2 RGB image encoded by ImageIO gives real PNG bytes, which are later compared
        // with the downloaded copy.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    @Test
    public void pickedFilesAreUploadedAndTheRejectedOneIsReported() throws Exception {
        // C10000002 starts with no attachments, so every page that appears after picking is a
        // picked file.
        TextView count = openCustomer("C10000002", 0);
        byte[] bytes = pngBytes();
        File photo = new File(main.getFilesDir(), "picked/site-photo.png"), empty = new File(main.getFilesDir(), "picked/empty.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), bytes);
        // A zero-byte file. The failure text below is formatted with 1 and 2, for one rejected
        // file of the two picked.
        Files.write(empty.toPath(), new byte[0]);

        AttachmentsActivity activity = openAttachments(count);
        pick(activity, photo);
        // The adapter can be null until the first file is added, so it is checked before its
        // count.
        assertTrue(waitFor(() -> pages(activity) != null && pages(activity).getCount() == 1));
        pick(activity, empty);
        assertTrue(waitFor(() -> pages(activity).getCount() == 2));
        assertTrue(pages(activity).getAttachments().get(0).isLocal);
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_attachments_upload).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_attachments_upload);
        // The screen finishes after the upload run and returns its outcome as the result intent.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String failed = main.getString(R.string.attachments_Upload_Failure, 1, 2);
        assertEquals(failed, shadowOf(activity).getResultIntent().getStringExtra("failedCount"));

        // The customer screen reports the failure, searches again and lists the stored file.
        shadowOf(main).receiveResult(activity.getIntent(), Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        String one = Utils.setAttachmentsCount(main, 1);
        assertTrue(waitFor(() -> one.contentEquals(count.getText())));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        AttachmentsActivity again = openAttachments(count);
        Attachment stored = pages(again).getAttachments().get(0);
        assertEquals(1, pages(again).getCount());
        assertFalse(stored.isLocal);
        assertNotNull(page(again, "site-photo.png"));
        File downloaded = cached(again, stored);
        // Opening the attachments downloads the stored file into the cache. Equal bytes show that
        // the upload stored the picked PNG unchanged.
        assertTrue(waitFor(downloaded::exists));
        assertArrayEquals(bytes, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void aRejectedTokenIsRefreshedAndEachPickedFileUploadedOnce() throws Exception {
        TextView count = openCustomer("C10000002", 0);
        byte[] png = pngBytes();
        File front = new File(main.getFilesDir(), "picked/front.png"), back = new File(main.getFilesDir(), "picked/back.png");
        front.getParentFile().mkdirs();
        Files.write(front.toPath(), png);
        // Both files hold the same bytes, so a repeated upload would push the count above the two
        // expected at the end.
        Files.write(back.toPath(), png);
        AttachmentsActivity activity = openAttachments(count);
        pick(activity, front);
        assertTrue(waitFor(() -> pages(activity) != null && pages(activity).getCount() == 1));
        pick(activity, back);
        assertTrue(waitFor(() -> pages(activity).getCount() == 2));
        // A refresh token the sign-in stand-in issued; the gateway answers 401 without an access token.
        AuthenticationManager auth = AuthenticationManager.getInstance(main);
        // The intent started by the sign-in carries the sign-on response in its data string, which
        // is exchanged for tokens. Only the success callback acts, saving the tokens into the
        // session prefs.
        auth.initiateAuthentication(main, null);
        auth.getAccessTokenFromSignOnResponse(main, shadowOf(main).getNextStartedActivity().getDataString(), new AuthenticationListener() {
            public void onAuthenticationCompletedSuccessfully(Context context, String access, String id, String refresh) {
                erp.prefs.saveToken(access, refresh, id);
            }
            public void onAuthenticationFailedWithError(Context context, String error) {}
            public void onAuthenticationCancelled(Context context) {}
            public void onAuthenticationCancelled(Context context, String message) {}
            public void onProgress(boolean inProgress) {}
        });
        // Removing the access token leaves only the refresh token, so the upload has to refresh
        // before any file goes through.
        erp.prefs.removeAccessToken();

        shadowOf(activity).clickMenuItem(R.id.action_attachments_upload);
        assertTrue(waitFor(activity::isFinishing));
        // No failedCount extra means no file was reported as failed.
        assertNull(shadowOf(activity).getResultIntent().getStringExtra("failedCount"));
        shadowOf(main).receiveResult(activity.getIntent(), Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        String two = Utils.setAttachmentsCount(main, 2);
        assertTrue(waitFor(() -> two.contentEquals(count.getText())));
        // Exactly two server attachments show that each picked file was stored once, even though
        // the first attempt was refused.
        assertEquals(2, pages(openAttachments(count)).getCount());
    }

    @Test
    public void openingAnImageShowsItAndTrimsTheOldestCachedFiles() throws Exception {
        // These files are created before opening, so the download that follows finds 120 MB
        // already in the files directory, with the older file dated two days back.
        File older = bigFile("older.bin", 2), newer = bigFile("newer.bin", 1);
        AttachmentsActivity activity = openAttachments(openCustomer("C10000001", 1));
        Attachment logo = pages(activity).getAttachments().get(0);

        // Tapping the page starts AttachmentPreview, with the attachment's PID as an extra.
        page(activity, "vermeer-logo.png").performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttachmentPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(logo.pID, preview.getStringExtra("PID"));
        // The preview's content view is the ImageView itself. It is filled once the download
        // completes, so the wait covers both the file and the drawable.
        ImageView image = (ImageView) shadowOf(Robolectric.buildActivity(AttachmentPreview.class, preview).setup().get())
                .getContentView();
        File downloaded = cached(activity, logo);
        assertTrue(waitFor(() -> downloaded.exists() && image.getDrawable() != null));
        // The cached bytes must equal the decoded LOGO constant, the document the server holds for
        // C10000001.
        assertArrayEquals(Base64.decode(LOGO, Base64.DEFAULT), Files.readAllBytes(downloaded.toPath()));
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // Over the cache limit the oldest file goes first, and only as many as needed.
        assertFalse(older.exists());
        // The newer file surviving shows that only the older one had to go.
        assertTrue(newer.exists());
    }

    /** A 60 MB sparse file in the files directory, last changed daysAgo days ago. */
    private File bigFile(String name, int daysAgo) throws Exception {
        File file = new File(main.getFilesDir(), name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength extends the file without writing data, so length reports 60 MB while
            // little disk is used where sparse files are supported.
            raf.setLength(60L * 1024 * 1024);
        }
        // daysAgo * 86400000L is computed as a long, so it cannot overflow an int. For 2 days it
        // is 172800000 ms.
        file.setLastModified(System.currentTimeMillis() - daysAgo * 86400000L);
        return file;
    }
}
