package com.norvirex.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A rich-text editor: a web view whose page is one contenteditable block, driven by document.execCommand. */
public class RichEditor extends WebView {

    /** A style the text at the caret has. */
    public enum Decoration {
        BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, SUBSCRIPT, SUPERSCRIPT, H1, H2, H3, H4, H5, H6,
        ORDEREDLIST, UNORDEREDLIST, JUSTIFYLEFT, JUSTIFYCENTER, JUSTIFYRIGHT, BLOCKQUOTE
    }

    /** Told the plain text on each edit; screens that want it may also take the plain text or the HTML separately. */
    public interface OnTextChangeListener {
        void onTextChange(String text);

        default void onPlainTextChange(String plainText) { }

        default void onHtmlChange(String html) { }
    }

    public interface OnDecorationChangeListener {
        void onDecorationChanged(String text, List<Decoration> types);
    }

    private static final String PAGE = "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width'>"
            + "<style>body{margin:0}#editor{outline:0;min-height:1em}#editor:empty:before{content:attr(placeholder);color:#999}</style>"
            + "</head><body><div id='editor' contenteditable='true'></div><script>"
            + "var e=document.getElementById('editor');"
            + "function states(){var s=[];['bold','italic','underline','strikeThrough','subscript','superscript','insertOrderedList',"
            + "'insertUnorderedList','justifyLeft','justifyCenter','justifyRight'].forEach(function(c){if(document.queryCommandState(c))s.push(c)});"
            + "var b=document.queryCommandValue('formatBlock');if(b)s.push(b);return s.join(',')}"
            + "function changed(){Bridge.onChange(e.innerHTML,states())}"
            + "e.addEventListener('input',changed);e.addEventListener('keyup',changed);e.addEventListener('click',changed);"
            + "</script></body></html>";

    private final List<String> pending = new ArrayList<>();
    private boolean ready;
    private String html = "";
    private OnTextChangeListener textChangeListener;
    private OnDecorationChangeListener decorationChangeListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "Bridge");
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ready = true;
                for (String js : pending) evaluateJavascript(js, null);
                pending.clear();
            }
        });
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "UTF-8", null);
    }

    private void exec(String js) {
        if (ready) evaluateJavascript(js, null);
        else pending.add(js);
    }

    private void command(String name, String value) {
        exec("e.focus();document.execCommand('" + name + "',false," + (value == null ? "null" : JSONObject.quote(value)) + ");changed();");
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String contents) {
        html = contents == null ? "" : contents;
        exec("e.innerHTML=" + JSONObject.quote(html) + ";");
        textChanged();
    }

    /** Tells the text listener the held HTML: its text, its plain text and the HTML. */
    private void textChanged() {
        if (textChangeListener != null) {
            textChangeListener.onTextChange(getPlainContents());
            textChangeListener.onPlainTextChange(getPlainContents());
            textChangeListener.onHtmlChange(html);
        }
    }

    /** Puts the held HTML into the page again (after the page was reloaded or restored). */
    public void refresh() {
        setHtml(html);
    }

    /** The text of the HTML, without its tags. */
    public String getPlainContents() {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    public void setPlaceholder(String placeholder) {
        exec("e.setAttribute('placeholder'," + JSONObject.quote(placeholder) + ");");
    }

    public void setInputEnabled(Boolean enabled) {
        exec("e.contentEditable=" + (enabled != null && enabled) + ";");
    }

    public void setEditorHeight(int px) {
        exec("e.style.minHeight='" + px + "px';");
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        exec("e.style.padding='" + top + "px " + right + "px " + bottom + "px " + left + "px';");
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setOnDecorationChangeListener(OnDecorationChangeListener listener) {
        decorationChangeListener = listener;
    }

    public void focusEditor() {
        requestFocus();
        exec("e.focus();");
    }

    public void undo() { command("undo", null); }
    public void redo() { command("redo", null); }
    public void setBold() { command("bold", null); }
    public void setItalic() { command("italic", null); }
    public void setUnderline() { command("underline", null); }
    public void setStrikeThrough() { command("strikeThrough", null); }
    public void setSubscript() { command("subscript", null); }
    public void setSuperscript() { command("superscript", null); }
    public void setIndent() { command("indent", null); }
    public void setOutdent() { command("outdent", null); }
    public void setAlignLeft() { command("justifyLeft", null); }
    public void setAlignCenter() { command("justifyCenter", null); }
    public void setAlignRight() { command("justifyRight", null); }
    public void setBlockquote() { command("formatBlock", "blockquote"); }
    public void setBullets() { command("insertUnorderedList", null); }
    public void setNumbers() { command("insertOrderedList", null); }
    public void setHeading(int level) { command("formatBlock", "h" + level); }

    public void setTextColor(int color) { command("foreColor", hex(color)); }

    public void setTextBackgroundColor(int color) { command("hiliteColor", hex(color)); }

    public void insertImage(String url, String alt) {
        command("insertHTML", "<img src=\"" + Html.escapeHtml(url) + "\" alt=\"" + Html.escapeHtml(alt) + "\" style=\"max-width:100%\">");
    }

    public void insertLink(String href, String title) {
        command("insertHTML", "<a href=\"" + Html.escapeHtml(href) + "\">" + Html.escapeHtml(title) + "</a>");
    }

    public void insertTodo() {
        command("insertHTML", "<input type=\"checkbox\">&nbsp;");
    }

    private static String hex(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /** The decorations the page reports, by their execCommand or block names. */
    static List<Decoration> decorations(String states) {
        List<Decoration> list = new ArrayList<>();
        for (String s : states.split(",")) {
            String name = s.trim().toUpperCase(java.util.Locale.ROOT)
                    .replace("INSERTORDEREDLIST", "ORDEREDLIST").replace("INSERTUNORDEREDLIST", "UNORDEREDLIST");
            for (Decoration d : Decoration.values()) {
                if (d.name().equals(name)) list.add(d);
            }
        }
        return list;
    }

    private class Bridge {
        @JavascriptInterface
        public void onChange(String newHtml, String states) {
            post(() -> {
                html = newHtml == null ? "" : newHtml;
                textChanged();
                if (decorationChangeListener != null) decorationChangeListener.onDecorationChanged(html, decorations(states));
            });
        }
    }
}
