/*
 * Shows attachments as swipeable pages, one view per entry in mAttachmentList, which callers fill
 * through the list returned by getAttachments. Each page previews by attachmentType: local images
 * are decoded from disk, remote images are loaded by the activity, videos go through the
 * activity's download/permission flow, and other types show a "preview not available" label.
 * Tapping a page opens an image or video activity, or, for other files, a system chooser. Remote
 * files of other types are first downloaded on a background thread into the app's files directory
 * and then shared through a FileProvider URI.
 */
package com.branerix.ln.customer360.adapters;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.activities.AttachmentPreview;
import com.branerix.ln.customer360.activities.AttachmentsActivity;
import com.branerix.ln.customer360.activities.BaseActivity;
import com.branerix.ln.customer360.activities.VideoActivity;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.helpers.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class LocalAttachmentsAdapter extends PagerAdapter {
    private AttachmentsActivity activity;

    /**
     * The pager shows exactly what callers put into the list returned by getAttachments; call
     * notifyDataSetChanged on this adapter after changing it.
     */
    private ArrayList<Attachment> mAttachmentList = new ArrayList<>();

    public LocalAttachmentsAdapter(AttachmentsActivity activity) {
        this.activity = activity;
    }

    //method to return the total number of attachments
    @Override
    public int getCount() {
        return mAttachmentList == null ? 0 : mAttachmentList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object for each page is the view that instantiateItem returns, so identity
        // comparison is enough.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The view is inflated without attaching so it can be added once, explicitly, at the end
        // of the try block.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.attachment_item, container, false);
        try {
            final Attachment attachment = mAttachmentList.get(position);
            // Mirrors the page horizontally when Utils.isRTL() is true.
            if (Utils.isRTL()) view.setRotationY(180);
            final ImageView imageView = view.findViewById(R.id.attachment_item_imageView_image);
            ImageView playBtn = view.findViewById(R.id.playButton);
            TextView previewNotAvailable = view.findViewById(R.id.unknownPreview);
            TextView fileName = view.findViewById(R.id.fileNameText);
            fileName.setText(attachment.fileName);


            // For a type other than "image", "video" or "unknown", the play button and label keep
            // their layout defaults.
            switch (attachment.attachmentType) {
                case "image":
                    playBtn.setVisibility(View.GONE);
                    previewNotAvailable.setVisibility(View.GONE);
                    // An empty local imagePath leaves the image view blank. Remote images are
                    // handed to activity.loadImage with their url and pID.
                    if (attachment.isLocal) {
                        if (!TextUtils.isEmpty(attachment.imagePath)) {
                            imageView.setImageBitmap(BitmapFactory
                                    .decodeFile(attachment.imagePath));
                        }
                    } else {
                        playBtn.setVisibility(View.GONE);
                        previewNotAvailable.setVisibility(View.GONE);
                        activity.loadImage(imageView, attachment.url, attachment.pID);
                    }
                    break;
                case "video":
                    playBtn.setVisibility(View.VISIBLE);
                    previewNotAvailable.setVisibility(View.GONE);
                    activity.dismissProgress();
                    // Handing the download to a helper lets it restart itself once permission is
                    // granted.
                    downloadVideo(attachment, imageView);
                    break;
                case "unknown":
                    playBtn.setVisibility(View.GONE);
                    previewNotAvailable.setVisibility(View.VISIBLE);
                    break;
            }

            // The click handler uses the attachment captured when the page was built.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (attachment.attachmentType) {
                        case "image":
                            Intent imageIntent = new Intent(activity, AttachmentPreview.class);
                            if (attachment.isLocal) {
                                imageIntent.putExtra("is_local", true);
                                imageIntent.putExtra("image_uri", attachment.uri.toString());
                            } else {
                                imageIntent.putExtra("is_local", false);
                                imageIntent.putExtra("PID", attachment.pID);
                                imageIntent.putExtra("image_url", attachment.url);
                            }
                            activity.startActivity(imageIntent);
                            break;
                        case "video":
                            Intent videoIntent = new Intent(activity, VideoActivity.class);

                            // Local videos pass their uri string and remote ones pass their url,
                            // both under the same extra key.
                            if (attachment.isLocal) {
                                videoIntent.putExtra("is_local", true);
                                videoIntent.putExtra("PID", attachment.pID);
                                videoIntent.putExtra(" video_uri", attachment.uri.toString());
                            } else {
                                videoIntent.putExtra("is_local", false);
                                videoIntent.putExtra("video_name", attachment.fileName);
                                videoIntent.putExtra("PID", attachment.pID);
                                videoIntent.putExtra(" video_uri", attachment.url);
                            }
                            activity.startActivity(videoIntent);
                            break;
                        case "unknown":
                            activity.dismissProgress();
                            // A local file is opened directly through a chooser, with read
                            // permission granted on its uri.
                            if (attachment.isLocal) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setType(attachment.fileType);
                                intent.setData(attachment.uri);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                activity.startActivity(Intent.createChooser(intent, ""));
                            } else {
                                activity.showProgress();
                                // The download runs on its own thread because Android forbids
                                // network I/O on the main thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            File path = activity.getFilesDir();
                                            final File file = new File(path, attachment.fileName);
                                            // The resolved path must stay inside the files
                                            // directory. Example: "report.pdf" resolves to
                                            // filesDir/report.pdf and passes; "../x" resolves to
                                            // filesDir's parent and is rejected with an
                                            // IOException.
                                            if (!file.getCanonicalPath().startsWith(path.getCanonicalPath() + File.separator)) {
                                                throw new IOException("Invalid attachment file name: " + attachment.fileName);
                                            }

                                            URL url = new URL(attachment.url);
                                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                            // try-with-resources closes both streams, and the
                                            // finally block disconnects even if copying fails.
                                            try (FileOutputStream fileOutput = new FileOutputStream(file);
                                                 InputStream inputStream = connection.getInputStream()) {

                                            int bufferLength = 0;
                                            // The file is copied in 4096-byte chunks until read
                                            // returns -1 at end of stream.
                                            byte[] buffer = new byte[1024 * 4];

                                            while ((bufferLength = inputStream.read(buffer)) > 0) {
                                                fileOutput.write(buffer, 0, bufferLength);
                                            }
                                            fileOutput.flush();
                                            fileOutput.close();
                                            inputStream.close();
                                            } finally {
                                                connection.disconnect();
                                            }
                                            Utils.checkLimitAndDeleteOldest(activity);

                                            // Dismissing the progress and starting an activity
                                            // touch the UI, so they are posted back to the main
                                            // thread.
                                            activity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    activity.dismissProgress();
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setType(attachment.fileType);
                                                    // FileProvider.getUriForFile needs an authority that
                                                    // matches a provider declared in the app manifest.
                                                    intent.setData(FileProvider.getUriForFile(activity, "com.branerix.LN.Customer360.provider", file));
                                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    activity.startActivity(Intent.createChooser(intent, ""));
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            activity.dismissProgress();
                                        }
                                    }
                                }).start();
                            }
                            break;
                    }
                }
            });

            container.addView(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void downloadVideo(final Attachment attachment, final ImageView imageView) {
        // The listener calls this method again after permission is granted, so the download
        // retries with the same attachment and image view.
        activity.downloadVideo(imageView, attachment, new BaseActivity.Listener() {
            @Override
            public void onPermissionGranted() {
                downloadVideo(attachment, imageView);
            }
        });
    }

    public ArrayList<Attachment> getAttachments() {
        return mAttachmentList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}
