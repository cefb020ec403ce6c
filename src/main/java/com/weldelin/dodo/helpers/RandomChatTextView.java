/*
 * Applies a font file named in the layout when the view is inflated from XML. The code-only
 * constructor applies none, and without the attribute the default typeface stays.
 */
package com.weldelin.dodo.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalrazo.pixlui.intern.PixlUIConstants;

/**
 * The app's TextView. A layout may name a font from assets/fonts in the PixlUI namespace, for
 * example pixlui:typeface="Quicksand_Bold.otf".
 */
public class RandomChatTextView extends TextView {

    public RandomChatTextView(Context context) {
        super(context);
    }

    public RandomChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String typefaceName = attrs.getAttributeValue(PixlUIConstants.SCHEMA_URL,
                PixlUIConstants.ATTR_TYPEFACE_NAME);
        // Skipped while isInEditMode is true, in the layout editor's preview. A name with no
        // matching file under fonts/ makes createFromAsset throw during inflation.
        if (typefaceName != null && !isInEditMode()) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName));
        }
    }
}
