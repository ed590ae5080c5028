package com.brametra.pocketassistedpat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class QrCodeDialog extends Dialog implements View.OnClickListener {

    /**
     * The outer full-screen view; tapping it closes the dialog.
     */
    private View view;
    private LinearLayout llContent;

    private ImageView ivQrCode;
    /**
     * A CircleImageView loaded either from iconRid or through LoadImgUtil.
     */
    private CircleImageView ivIcon;
    private TextView tvTitle;
    private TextView tvSubTitle;



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * data must carry a non-null content map, because buildContent iterates it during
     * construction.
     */
    public QrCodeDialog(Context context, QrCodeDialogBuilder data) {
        super(context, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_qr_code);
        // -1 is MATCH_PARENT in both directions, so the outer view covers the screen and can catch
        // taps around the card.
        getWindow().setLayout(-1, -1);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        assginView();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        // consumes clicks so that tapping the card does not close the dialog
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The QR bitmap is built synchronously here from the query string, so the image is ready
        // before show.
        String content = buildContent(data.getContent());
        ivQrCode.setImageBitmap(CodeUtils.createImage(content, 200,200, null));
        tvTitle.setText(data.getTitle());
        tvSubTitle.setText(data.getSubTitle());
        // iconRid starts at -1, so any value of 0 or less means no local resource. In that case
        // the avatar goes through LoadImgUtil, which is given defIcon and iconUrl whichever way
        // the inner test falls. A positive id is set directly and the URL is ignored.
        if(data.getIconRid()<=0){
            if(data.getDefIcon()>0){
                LoadImgUtil.setAvaterImg(context,data.getDefIcon(),data.getIconUrl(),ivIcon);
            }else{
                LoadImgUtil.setAvaterImg(context,data.getDefIcon(),data.getIconUrl(),ivIcon);
            }
        }else{
            ivIcon.setImageResource(data.getIconRid());
        }



        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            //清除透明标志，透明状态栏和透明导航栏
            //setStatusBarColor()和setNavigationBarColor()只有在没有设置FLAG_TRANSLUCENT_STATUS和FLAG_TRANSLUCENT_NAVIGATION才能生效
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 将map转成扫描后的手机跳转格式
     */
    private String buildContent(HashMap<String, String> data){
        StringBuilder stringBuilder = new StringBuilder("kdyz://?");
        for(String k : data.keySet()){
            stringBuilder.append(k+"="+data.get(k)+"&");
        }
        // The trailing character is only removed when at least one pair was added; otherwise it
        // would cut the ? from the prefix.
        if(data.size()>0){
            return stringBuilder.substring(0,stringBuilder.length()-1);
        }

        return stringBuilder.toString();
    }

    private void assginView() {
        // R.id.content is the outer area behind the card, used as the tap-to-close target.
        view = (View) findViewById(R.id.content);
        llContent = (LinearLayout) findViewById(R.id.ll_content);

        ivQrCode = (ImageView) findViewById(R.id.iv_qr_code);
        ivIcon = (CircleImageView) findViewById(R.id.iv_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);

    }

    @Override
    public void show() {
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom2current);
        // The card animates in just before the window is shown.
        llContent.startAnimation(loadAnimation);

        super.show();
    }

    public void closeDialog() {
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_current2bottom);
        llContent.startAnimation(loadAnimation);
        // A new Timer for each close; finally cancels it whether or not dismiss throws.
        final Timer timer = new Timer();
        // 450 ms gives the exit animation time to play before the window is removed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    dismiss();
                } catch (IllegalArgumentException e) {
                } finally {
                    timer.cancel();
                }
            }
        }, 450);

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after closeDialog replaces the superclass's back handling with the
        // animated close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A plain data holder that is filled through chained setters, usually starting from
     * newInstance, and then passed to the QrCodeDialog constructor, which reads it once. content
     * has no default and must be set.
     */
    public static class QrCodeDialogBuilder {

        /**
         * 头像
         */
        private String iconUrl;
        /**
         * -1 means no local avatar resource; the dialog treats any value of 0 or less as unset.
         */
        private int iconRid=-1;
        /**
         * Also -1 by default; it is handed to LoadImgUtil whenever iconRid is unset.
         */
        private int defIcon=-1;

        /**
         * 二维码扫描
         */
        private HashMap<String, String> content;

        private String title;
        private String subTitle;
        private String tip;

        public static QrCodeDialogBuilder newInstance() {
            return new QrCodeDialogBuilder();
        }


        public int getDefIcon() {
            return defIcon;
        }

        public QrCodeDialogBuilder setDefIcon(@DrawableRes int defIcon) {
            this.defIcon = defIcon;

            return this;
        }

        public String getTitle() {
            return title;
        }

        public QrCodeDialogBuilder setTitle(String title) {
            this.title = title;

            return this;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public QrCodeDialogBuilder setSubTitle(String subTitle) {
            this.subTitle = subTitle;

            return this;
        }

        public String getTip() {
            return tip;
        }

        public QrCodeDialogBuilder setTip(String tip) {
            this.tip = tip;

            return this;
        }


        public HashMap<String, String> getContent() {
            return content;
        }

        /**
         * The map is stored as passed, and each entry becomes one key=value pair in the QR string.
         */
        public QrCodeDialogBuilder setContent(HashMap<String, String> content) {
            this.content = content;

            return this;
        }

        public int getIconRid() {
            return iconRid;
        }

        /**
         * Any positive value wins over iconUrl, and the image is set straight from this resource.
         */
        public QrCodeDialogBuilder setIconRid(int iconRid) {
            this.iconRid = iconRid;

            return this;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public QrCodeDialogBuilder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;

            return this;
        }
    }


}
