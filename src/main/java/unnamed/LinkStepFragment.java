/*
 * Android fragment for one linking step that shows an icon, a description, progress indicators and
 * a success button, plus either a frame-by-frame image animation or a looping video. onCreateView
 * binds every view and builds the FrameAnimator, so all other methods assume it has run. Callers
 * switch between the animation layer and the video layer, and videoMode tells onDestroyView which
 * of the two to tear down. TextureVideoView callbacks set the placeholder image's visibility and
 * forward to empty hooks that subclasses can override.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.AutoFixLineTextView;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.common.widget.TextureVideoView;
import com.obladex.prometheus.common.widget.TextureVideoViewMask;

public class LinkStepFragment extends BaseFragment implements TextureVideoView.MediaPlayerListener {

    public ImageView bigIcon;
    public ImageView animationView;
    public AutoFixLineTextView stepDescription;
    public View normalProgress;
    public View bottomProgress;
    public TextView bottomProgressText;
    public MaterialButton successButton;

    /**
     * Drives the frame sequence shown in animationView; it is created in onCreateView and stopped
     * on view destruction when not in video mode.
     */
    public FrameAnimator animationHelper;

    // for video animation
    public FrameLayout animationLayer;
    public FrameLayout videoLayer;
    public ImageView videoBigIcon;
    public TextureVideoView videoView;
    public Uri videoUri;
    public TextureVideoViewMask placeHolder;
    public TextView videoTitle;
    /**
     * Set by callers: true makes onDestroyView release the video player, and false makes it stop
     * the frame animation instead.
     */
    public boolean videoMode;
    /**
     * Kept so that playVideo can unregister the previous listener before adding a new one, which
     * leaves at most one resize listener on the placeholder.
     */
    private ViewTreeObserver.OnGlobalLayoutListener placeHolderLayoutListener;

    /**
     * These static accessors let the anonymous listeners below reach the placeholder and the
     * presenter through an explicit fragment reference.
     */
    public static TextureVideoViewMask getPlaceHolder(LinkStepFragment fragment) {
        return fragment.placeHolder;
    }

    public static LinkStepPresenter getPresenter(LinkStepFragment fragment) {
        return fragment.presenter;
    }

    public void setNormalProgressVisible(boolean visible) {
        normalProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDescriptionVisible(boolean visible) {
        stepDescription.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void checkVideoDivide() {
        videoView.checkDivideOccurred();
    }

    public void showVideoLayer() {
        animationLayer.setVisibility(View.GONE);
        videoLayer.setVisibility(View.VISIBLE);
    }

    public void showVideoTitle() {
        videoTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // system adds the returned root itself.
        View root = inflater.inflate(R.layout.fragment_link_step, container, false);
        bigIcon = (ImageView) root.findViewById(R.id.big_icon);
        animationView = (ImageView) root.findViewById(R.id.animation_view);
        stepDescription = (AutoFixLineTextView) root.findViewById(R.id.step_description);
        normalProgress = root.findViewById(R.id.normal_progress);
        bottomProgress = root.findViewById(R.id.bottom_progress);
        bottomProgressText = (TextView) root.findViewById(R.id.bottom_progress_text);
        successButton = (MaterialButton) root.findViewById(R.id.btn_success);

        // The animator needs animationView, so it is built only after that view has been looked
        // up.
        animationHelper = new FrameAnimator(animationView);
        animationLayer = (FrameLayout) root.findViewById(R.id.animation_layer);
        videoLayer = (FrameLayout) root.findViewById(R.id.video_layer);
        videoBigIcon = (ImageView) root.findViewById(R.id.video_big_icon);
        videoView = (TextureVideoView) root.findViewById(R.id.video_view);
        placeHolder = (TextureVideoViewMask) root.findViewById(R.id.place_holder);
        videoTitle = (TextView) root.findViewById(R.id.video_title);
        return root;
    }

    public void stopAnimation(){
        animationHelper.stop();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Tears down only the layer that videoMode selects; the other one is left as it is.
        if(videoMode){
            releaseVideo();
        }else{
            stopAnimation();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void setBigIconResource(int resource) {
        bigIcon.setImageResource(resource);
        // Both icons get the same image, so the static icon matches whichever layer is showing.
        videoBigIcon.setImageResource(resource);
    }

    public void setCenterInside(boolean centerInside) {
        ImageView.ScaleType scaleType = centerInside
                ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_CENTER;
        bigIcon.setScaleType(scaleType);
        animationView.setScaleType(scaleType);
    }

    public void playAnimationFrames(String[] files) {
        // Stopping first means a null or empty frame list still halts any running animation rather
        // than leaving old frames playing.
        animationHelper.stop();

        if (files == null || files.length <= 0)
            return;

        animationHelper.reset();
        animationHelper.setFrames(files, 33);
        animationHelper.start();
    }

    public void setVideoTitle(String text) {
        this.videoTitle.setText(text);
    }

    public void setDivideCount(int divideCount) {
        videoView.setDivideCount(divideCount);
    }

    public void postAnimationDelayed(Runnable r, int milliseconds) {
        // The runnable is queued on animationLayer, so cancelAnimationCallback must receive the
        // same Runnable instance to remove it.
        animationLayer.postDelayed(r, milliseconds);
    }

    public void cancelAnimationCallback(Runnable r) {
        animationLayer.removeCallbacks(r);
    }

    public void setBigIconVisible(boolean visible) {
        // The icon and the video surface share the video layer and are shown one at a time: one is
        // VISIBLE while the other is GONE.
        if (visible) {
            this.videoBigIcon.setVisibility(View.VISIBLE);
            this.videoView.setVisibility(View.GONE);
        } else {
            this.videoBigIcon.setVisibility(View.GONE);
            this.videoView.setVisibility(View.VISIBLE);
        }
    }

    public void playVideo(Uri uri, boolean loop, int placeHolderResource) {
        this.videoUri = uri;
        // The placeholder starts INVISIBLE, so it keeps its layout space, and becomes GONE once
        // the video is prepared or a seek finishes.
        placeHolder.setVisibility(View.INVISIBLE);
        placeHolder.setImageDrawable(getHostActivity().getResources().getDrawable(
                placeHolderResource));
        if (placeHolderLayoutListener != null) {
            placeHolder.getViewTreeObserver().removeGlobalOnLayoutListener(placeHolderLayoutListener);
        }
        // Every layout pass on the placeholder triggers resize, so its size is recomputed whenever
        // layout changes.
        placeHolderLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getPlaceHolder(LinkStepFragment.this).resize();
                    }
                };
        placeHolder.getViewTreeObserver().addOnGlobalLayoutListener(placeHolderLayoutListener);
        videoView.setScaleType(TextureVideoView.ScaleType.CENTER_INSIDE);
        videoView.setDataSource(getHostActivity(), videoUri);
        videoView.play();
        videoView.setLooping(loop);
        // The fragment registers itself as the listener, so the callbacks below receive this
        // video's divide, prepared, end, seek and destroyed events.
        videoView.setListener(this);
    }

    public void releaseVideo() {
        // Makes the placeholder image visible again as the player is released.
        placeHolder.setVisibility(View.VISIBLE);
        videoView.release();
    }

    @Override
    public void onVideoDivide() {
        onDivideHook();
    }

    @Override
    public void onVideoDestroyed() {
        placeHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoPrepared() {
        placeHolder.setVisibility(View.GONE);
        onPreparedHook();
    }

    @Override
    public void onVideoEnd() {
        onEndHook();
    }

    @Override
    public void onVideoSeekDone() {
        placeHolder.setVisibility(View.GONE);
    }

    /**
     * The three hooks do nothing here; subclasses override them to react to divide, prepared and
     * end events.
     */
    public void onDivideHook() {

    }

    public void onPreparedHook() {

    }

    public void onEndHook() {

    }


    public void setStepDescription(String desc) {
        stepDescription.setText(desc);
    }

    public void setBottomProgress(boolean visible, String text) {
        if (visible) {
            bottomProgress.setVisibility(View.VISIBLE);
            bottomProgressText.setText(text);
        } else {
            bottomProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Each call sets a new listener that replaces the old one, so the button's action always
     * matches the latest scanning flag; hiding the button also clears its listener.
     */
    public void setSuccessButton(boolean visible, String text, boolean scanning) {
        if (visible) {
            successButton.setVisibility(View.VISIBLE);
            successButton.setText(text);
            if(scanning){
                successButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While scanning, a tap reports link status 0 to the presenter instead of
                        // calling onSuccessClick.
                        getPresenter(LinkStepFragment.this).onLinkStatus(0);
                    }
                });
            }else{
                successButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSuccessClick();
                    }
                });
            }

        } else {
            successButton.setVisibility(View.GONE);
            successButton.setOnClickListener(null);
        }
    }
}
