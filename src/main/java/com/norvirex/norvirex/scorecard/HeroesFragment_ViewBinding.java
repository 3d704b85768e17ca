/*
 * Connects a HeroesFragment to the views of its inflated layout. The constructor looks up each ID
 * under the given source view and writes the result straight into the fragment's public fields. It
 * must therefore run after the layout exists and before the fragment reads those fields. unbind is
 * the other half of the Unbinder pair and only releases this binder's hold on the fragment.
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** Butter Knife view binder for HeroesFragment: fills its view fields from the inflated layout (a missing view leaves null) and wires its clicks. */
public class HeroesFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields get filled; the constructor sets it and unbind clears it.
     */
    public HeroesFragment target;

    public HeroesFragment_ViewBinding(final HeroesFragment target, View source) {
        this.target = target;
        // The description string goes into Butter Knife's error message if the view under this ID
        // is not an ImageView, so a wrong type fails at bind time.
        target.btnLike = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.btnLike, "field 'btnLike'", android.widget.ImageView.class);
        target.btnChanHero = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.btnChanHero, "field 'btnChanHero'", com.norvirex.android.view.Button.class);
        // This ID and several below come from the com.norvirex.gcc R class while the rest use the
        // app's own R class; all are searched under the same source view.
        target.tvTitle = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvTitle, "field 'tvTitle'", com.norvirex.android.view.TextView.class);
        target.layEndorse = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.layEndorse, "field 'layEndorse'", android.widget.RelativeLayout.class);
        target.btnEndorse = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.btnEndorse, "field 'btnEndorse'", com.norvirex.android.view.TextView.class);
        target.img_like = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.img_like, "field 'img_like'", android.widget.ImageView.class);
        target.layShare = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.layShare, "field 'layShare'", android.widget.RelativeLayout.class);
        target.viewEmpty = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.viewEmpty, "field 'viewEmpty'", android.view.View.class);
        target.ivImage = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.ivImage, "field 'ivImage'", android.widget.ImageView.class);
        target.tvDetail = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvDetail, "field 'tvDetail'", com.norvirex.android.view.TextView.class);
        target.tvShare = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvShare, "field 'tvShare'", com.norvirex.android.view.TextView.class);
        target.ivShare = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.ivShare, "field 'ivShare'", android.widget.ImageView.class);
        target.layBottom = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.layBottom, "field 'layBottom'", android.widget.LinearLayout.class);
        target.rel_progress = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.rel_progress, "field 'rel_progress'", android.widget.RelativeLayout.class);
    }

    private static void bindClick(View source, int id, View.OnClickListener listener) {
        View view = source.findViewById(id);
        if (view != null) view.setOnClickListener(listener);
    }

    @Override
    public void unbind() {
        // Only the reference held here is cleared; the views already assigned to the fragment's
        // fields stay there.
        target = null;
    }
}
