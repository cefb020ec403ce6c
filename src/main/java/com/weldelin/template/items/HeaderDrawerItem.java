/*
 * Drawer header row that shows the user's medium photo, their name and, when present, their
 * description.
 */
package com.weldelin.template.items;

import android.content.Context;
import android.text.TextUtils;

import com.weldelin.template.R;
import com.weldelin.template.entities.UserEntity;

public class HeaderDrawerItem extends GITViewGroup {

    public HeaderDrawerItem(Context context) {
        super(context);
    }

    @Override
    public int layoutResource() {
        return R.layout.item_header_drawer;
    }

    @Override
    protected int[] getReleasedResource() {
        return new int[] {
                R.id.iv_profile_pict,
                R.id.tv_username,
                R.id.tv_user_desc,
        };
    }

    @Override
    public void afterViews() {
    }

    public void bind(UserEntity userEntity) {
        // getPhotoUrl() must be non-null. With these AQuery flags the image is loaded from the
        // file cache but skips the memory cache.
        query.id(R.id.iv_profile_pict).image(userEntity.getPhotoUrl().getMedium(), false, true);
        query.id(R.id.tv_username).text(userEntity.getName());
        // A null or empty description hides the line; a description shows it again.
        if (TextUtils.isEmpty(userEntity.getDescription())) {
            query.id(R.id.tv_user_desc).gone();
        } else {
            query.id(R.id.tv_user_desc).text(userEntity.getDescription()).visible();
        }

    }
}
