/*
 * Feeds a RecyclerView list of VideoModel rows in three layouts, chosen per row from the model's
 * stype. getItemType maps "2" and "3" to the view types 1002 and 1003 and leaves other values to
 * the base adapter. onCreateContentHolder inflates the matching layout and holder, and
 * onBindContentHolder repeats the type check to dispatch to one of three binders. Each binder
 * fills title, source, count and pictures, hiding or blanking views whose data is empty. Each
 * binder also sets a row click that goes to openVideo. getPicUrl splits the comma-separated pic
 * field for the binders, the list lives in the base adapter's data field, and the activity passed
 * in serves image loading and navigation.
 */
package com.td.life.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.td.basic.utils.ActivityNavigator;
import com.td.basic.utils.TextFormatUtils;
import com.td.common.image.ImageLoader;
import com.td.datasdk.model.VideoModel;
import com.td.life.R;
import com.td.life.player.views.MediaWrapperView;
import com.td.life.views.DynamicHeightImageView;

import java.util.ArrayList;

public class HomeListAdapter extends LoadMoreAdapter<VideoModel> {
    /**
     * The owning screen, used as the context for every image load and as the starting point of
     * openVideo's navigation.
     */
    private Activity activity;
    /**
     * Passed as the tab-name argument whenever openVideo starts the play screen.
     */
    private String homeTabName = "\u9996\u9875";
    private String lifeTabName = "\u751f\u6d3b";

    public HomeListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list object itself, not a copy, and marks every row for rebinding; later
     * edits to that list show only after another notify.
     */
    @Override
    public void setData(ArrayList<VideoModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * viewType comes from getItemType: 1002 builds the right-picture row, 1003 builds the
     * three-picture row, and any other value builds the big-picture row, including whatever the
     * base adapter returns. For example, a model with stype "3" gets 1003 and
     * item_home_list_bottom_pic.
     */
    @Override
    public RecyclerView.ViewHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        if (viewType == 1002) {
            return new PicRightViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list_right_pic, parent, false));
        } else if (viewType == 1003) {
            return new PicBottomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list_bottom_pic, parent, false));
        } else {
            return new PicBigViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list_big_pic, parent, false));
        }
    }

    /**
     * getItemType is asked again here and must give the same answer it gave when the holder was
     * made; otherwise the cast in the chosen binder throws ClassCastException.
     */
    @Override
    public void onBindContentHolder(RecyclerView.ViewHolder holder, int position) {
        final VideoModel model = data.get(position);
        if (getItemType(position) == 1002) {
            bindRightPic(holder, model, position);
        } else if (getItemType(position) == 1003) {
            bindBottomPic(holder, model, position);
        } else {
            bindBigPic(holder, model, position);
        }
    }


    /**
     * Each view is set on both branches of every check, because the holder may be recycled from
     * another model and would otherwise keep that model's visibility or text.
     */
    private void bindBigPic(RecyclerView.ViewHolder holder, final VideoModel model, int position) {
        PicBigViewHolder viewHolder = (PicBigViewHolder) holder;
        viewHolder.tvTitle.setText(model.title);
        viewHolder.tvDuration.setText(model.duration);
        if (!TextUtils.isEmpty(model.name)) {
            viewHolder.tvSource.setVisibility(View.VISIBLE);
            viewHolder.tvSource.setText(model.name);
        } else {
            viewHolder.tvSource.setVisibility(View.GONE);
        }

        // Only type "1" rows show the play icon and duration; that icon's visibility also decides
        // the inline player's visibility below.
        if (TextUtils.equals("1", model.type)) {
            viewHolder.ivPlay.setVisibility(View.VISIBLE);
            viewHolder.tvDuration.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivPlay.setVisibility(View.GONE);
            viewHolder.tvDuration.setVisibility(View.GONE);
        }

        // The formatted count gets a fixed suffix; an empty count blanks the text rather than
        // hiding the view.
        if (!TextUtils.isEmpty(model.hits_total)) {
            viewHolder.tvReadCount.setText(TextFormatUtils.formatCount(model.hits_total) + "\u4eba\u6c14");
        } else {
            viewHolder.tvReadCount.setText("");
        }

        // Only the first entry of the pic field is shown here, passed through replacePlaceholder
        // with the "!s640" token before the base URL is added; for example, pic "a.jpg,b.jpg"
        // loads from "a.jpg".
        if (!TextUtils.isEmpty(model.pic)) {
            viewHolder.flPic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(activity, TextFormatUtils.withBaseUrl(TextFormatUtils.replacePlaceholder(getPicUrl(model.pic, 1), "!s640")), viewHolder.ivPic);
        } else {
            viewHolder.flPic.setVisibility(View.GONE);
        }
        // The inline player of a video row plays it where it stands.
        MediaWrapperView player = viewHolder.itemView.findViewById(R.id.media_wrapper);
        // Mirroring ivPlay ties the player to type "1" rows: it is visible for those and GONE for
        // all others.
        player.setVisibility(viewHolder.ivPlay.getVisibility());
        player.setVideoId(model.vid);
        player.setVideoInfo(model);
        // The cover uses the same first picture but skips the replacePlaceholder step used for
        // ivPic, and it is loaded even when the row is not a video.
        ImageLoader.getInstance().loadImage(activity, TextFormatUtils.withBaseUrl(getPicUrl(model.pic, 1)), player.getCoverImg());

        // A new listener on each bind captures this row's model, so a recycled holder never opens
        // the previous item.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(model);
            }
        });
    }

    /**
     * Follows the same rules as bindBigPic for title, source, count and picture, but has no play
     * icon or inline player, and the picture URL skips replacePlaceholder.
     */
    private void bindRightPic(RecyclerView.ViewHolder holder, final VideoModel model, int position) {
        PicRightViewHolder viewHolder = (PicRightViewHolder) holder;
        viewHolder.tvTitle.setText(model.title);
        viewHolder.tvDuration.setText(model.duration);
        if (!TextUtils.isEmpty(model.name)) {
            viewHolder.tvSource.setVisibility(View.VISIBLE);
            viewHolder.tvSource.setText(model.name);
        } else {
            viewHolder.tvSource.setVisibility(View.GONE);
        }

        // Duration shows only for type "1" rows here.
        if (TextUtils.equals("1", model.type)) {
            viewHolder.tvDuration.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDuration.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.hits_total)) {
            viewHolder.tvReadCount.setText(TextFormatUtils.formatCount(model.hits_total) + "\u4eba\u6c14");
        } else {
            viewHolder.tvReadCount.setText("");
        }
        if (!TextUtils.isEmpty(model.pic)) {
            viewHolder.flPic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(activity, TextFormatUtils.withBaseUrl(getPicUrl(model.pic, 1)), viewHolder.ivPic);
        } else {
            viewHolder.flPic.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(model);
            }
        });
    }

    /**
     * No duration is shown here; the pic field may supply up to three pictures, one for each image
     * view.
     */
    private void bindBottomPic(RecyclerView.ViewHolder holder, final VideoModel model, int position) {
        PicBottomViewHolder viewHolder = (PicBottomViewHolder) holder;
        viewHolder.tvTitle.setText(model.title);
        if (!TextUtils.isEmpty(model.name)) {
            viewHolder.tvSource.setVisibility(View.VISIBLE);
            viewHolder.tvSource.setText(model.name);
        } else {
            viewHolder.tvSource.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.hits_total)) {
            viewHolder.tvReadCount.setText(TextFormatUtils.formatCount(model.hits_total) + "\u4eba\u6c14");
        } else {
            viewHolder.tvReadCount.setText("");
        }

        // An empty pic field hides the whole picture strip; otherwise each slot is decided on its
        // own.
        if (!TextUtils.isEmpty(model.pic)) {
            viewHolder.llPics.setVisibility(View.VISIBLE);

            // With pic "a.jpg,b.jpg" these are "a.jpg", "b.jpg" and "", so the third view turns
            // INVISIBLE.
            String picUrl1 = getPicUrl(model.pic, 1);
            String picUrl2 = getPicUrl(model.pic, 2);
            String picUrl3 = getPicUrl(model.pic, 3);

            if (!TextUtils.isEmpty(picUrl1)) {
                viewHolder.ivPic1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(activity, TextFormatUtils.withBaseUrl(picUrl1), viewHolder.ivPic1);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining
                // pictures stay where they are.
                viewHolder.ivPic1.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(picUrl2)) {
                viewHolder.ivPic2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(activity, TextFormatUtils.withBaseUrl(picUrl2), viewHolder.ivPic2);
            } else {
                viewHolder.ivPic2.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(picUrl3)) {
                viewHolder.ivPic3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(activity, TextFormatUtils.withBaseUrl(picUrl3), viewHolder.ivPic3);
            } else {
                viewHolder.ivPic3.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.llPics.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(model);
            }
        });
    }

    // Picks the n-th (1-based, up to 3) entry of a comma-separated picture list.
    private String getPicUrl(String url, int picPosition) {
        String result = "";
        // Null or empty input yields "", which every caller treats as no picture.
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        // A single URL with no comma counts as picture 1 only; positions 2 and 3 get "".
        if (!url.contains(",")) {
            if (picPosition == 1) {
                result = url;
            }
            return result;
        }
        try {
            // String.split drops trailing empty entries, so "a,b," gives two parts and position 3
            // returns "". A leading comma gives an empty first part, so ",b" returns "" for
            // position 1. Positions outside 1 to 3 always return "".
            String[] picArr = url.split(",");
            if (picPosition == 3 && picArr.length >= 3) {
                result = picArr[2];
            } else if (picPosition == 2 && picArr.length >= 2) {
                result = picArr[1];
            } else if (picPosition == 1 && picArr.length >= 1) {
                result = picArr[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Type "1" goes to the play screen with the home tab label and fixed extra arguments. Any
     * other type opens the model's url in a share-enabled web view, passing the share url, share
     * picture and video id.
     */
    public void openVideo(VideoModel model) {
        if (TextUtils.equals("1", model.type)) {
            ActivityNavigator.startDancePlayActivity(activity, model, homeTabName, "", "1", "1");
        } else {
            // With no url, a tap on a non-video row does nothing.
            if (!TextUtils.isEmpty(model.url)) {
                ActivityNavigator.startWebViewWithShare(activity, model.url, model.share_url, model.share_pic, model.vid);
            }
        }
    }

    /**
     * TextUtils.equals tolerates a null stype, which, like any value other than "2" or "3", falls
     * through to the base adapter's type. stype "2" gives 1002 and "3" gives 1003.
     */
    @Override
    public int getItemType(int position) {
        if (TextUtils.equals("2", data.get(position).stype)) {
            return 1002;
        }
        if (TextUtils.equals("3", data.get(position).stype)) {
            return 1003;
        }
        return super.getItemType(position);
    }

    /**
     * Holder for item_home_list_right_pic; HomeListAdapter$PicRightViewHolder_ViewBinding fills
     * these fields during ButterKnife.bind.
     */
    static class PicRightViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_pic)
        ImageView ivPic;
        @BindView(R.id.tv_duration)
        TextView tvDuration;
        @BindView(R.id.tv_source)
        TextView tvSource;
        @BindView(R.id.fl_pic)
        FrameLayout flPic;
        @BindView(R.id.tv_read_count)
        TextView tvReadCount;
        @BindView(R.id.ll_item_root)
        LinearLayout llItemRoot;

        public PicRightViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for item_home_list_big_pic; HomeListAdapter$PicBigViewHolder_ViewBinding fills these
     * fields during ButterKnife.bind.
     */
    static class PicBigViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_pic)
        DynamicHeightImageView ivPic;
        @BindView(R.id.tv_duration)
        TextView tvDuration;
        @BindView(R.id.iv_play)
        ImageView ivPlay;
        @BindView(R.id.tv_source)
        TextView tvSource;
        @BindView(R.id.fl_pic)
        FrameLayout flPic;
        @BindView(R.id.tv_read_count)
        TextView tvReadCount;
        @BindView(R.id.ll_item_root)
        LinearLayout llItemRoot;

        public PicBigViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // ivPic is null until bind returns, so the fixed ratio can only be set after it; this
            // runs once per holder, not on every bind.
            ivPic.setRatio(0.5625f);
        }
    }

    /**
     * Holder for item_home_list_bottom_pic; HomeListAdapter$PicBottomViewHolder_ViewBinding fills
     * these fields during ButterKnife.bind.
     */
    static class PicBottomViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_pic1)
        ImageView ivPic1;
        @BindView(R.id.iv_pic2)
        ImageView ivPic2;
        @BindView(R.id.iv_pic3)
        ImageView ivPic3;
        @BindView(R.id.tv_source)
        TextView tvSource;
        @BindView(R.id.tv_read_count)
        TextView tvReadCount;
        @BindView(R.id.ll_pics)
        LinearLayout llPics;
        @BindView(R.id.ll_item_root)
        LinearLayout llItemRoot;

        public PicBottomViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
