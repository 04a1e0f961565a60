/*
 * Shows a full-size photo passed in the launching intent by handing its URIs to the PhotoFragment
 * that the layout provides. onCreate inflates the layout, then initView fetches the fragment, then
 * initData feeds it the photo and thumbnail and keeps the URI the fragment reports once the
 * download finishes.
 */
package com.solmevan.client.ryim;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.solmevan.client.R;

import io.rong.imkit.tools.PhotoFragment;

public class PhotoActivity extends FragmentActivity{

    PhotoFragment mPhotoFragment;

    Uri mUri,mDownloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.de_ac_photo);

        initView();
        initData();

    }

    protected void initView() {
        // Takes the first fragment the manager lists, so the layout must already have attached the
        // photo fragment during setContentView.
        mPhotoFragment = (PhotoFragment) getSupportFragmentManager().getFragments().get(0);
    }

    protected void initData() {
        Uri photo = getIntent().getParcelableExtra("photo");
        Uri thumb = getIntent().getParcelableExtra("thumbnail");

        mUri = photo;

        // Only the photo URI is checked; the thumbnail is passed on even when the extra is absent.
        if (photo != null) {

            mPhotoFragment.initPhoto(photo, thumb, new PhotoFragment.PhotoDownloadListener() {
                @Override
                public void onDownloaded(Uri uri) {
                    PhotoActivity.this.mDownloaded = uri;
                }

                @Override
                public void onDownloadError() {

                }
            });
        }
    }

}
