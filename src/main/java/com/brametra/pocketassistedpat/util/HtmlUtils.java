/*
 * Makes message text clickable in two passes: bare web addresses first get URLSpans, then each
 * http or https URLSpan is replaced by a ClickableSpan that opens WebViewActivity with the address
 * under the WEB_URL extra.
 */
package com.brametra.pocketassistedpat.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.brametra.pocketassistedpat.ui.activity.WebViewActivity;

import java.util.regex.Matcher;

/**
 * 消息文字中的链接
 */
public class HtmlUtils {

    /**
     * 显示带链接的文字：content 按 HTML 解析，<a> 链接和文字中的网址都可以点击，
     * http/https 链接在应用内的 WebViewActivity 中打开，其它链接交给系统处理。
     */
    public static void setLinkText(TextView textView, String content, final Context context) {
        if (content == null) {
            content = "";
        }
        // <a> tags become URLSpans here and are kept by the builder.
        Spanned spanned = Html.fromHtml(content);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);

        // 文字中没有 <a> 标签的网址也做成链接
        Matcher matcher = Patterns.WEB_URL.matcher(builder);
        // setSpan does not change the text, so the matcher's positions stay valid while spans are
        // added.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Ranges already linked by an <a> tag are skipped, so no text gets two link spans.
            if (builder.getSpans(start, end, URLSpan.class).length == 0) {
                String url = matcher.group();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                builder.setSpan(new URLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // http/https 链接改为在应用内打开
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            // getSpans returns an array, so removing and adding spans inside the loop does not
            // disturb it; spans with other schemes stay URLSpans and the system opens them.
            final String url = span.getURL();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                int start = builder.getSpanStart(span);
                int end = builder.getSpanEnd(span);
                builder.removeSpan(span);
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("WEB_URL", url);
                        intent.putExtras(bundle);
                        if (!(context instanceof Activity)) {
                            // Starting an activity from a non-Activity context needs this flag.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setText(builder);
        // Without LinkMovementMethod the spans never receive clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
