// Stand-in for br.tiagohm.markdownview.MarkdownView (library not served by any registry here): a FrameLayout
// holding a WebView; loadMarkdown / loadMarkdownFromAsset render the markdown to simple HTML (headings,
// paragraphs, fenced code, block quotes, lists, rules, bold, italic, inline code, links, images) with the added
// style sheets and load it into the WebView.
package br.tiagohm.markdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import br.tiagohm.markdownview.css.StyleSheet;

public class MarkdownView extends FrameLayout {

    private final WebView webView;
    private final List<StyleSheet> styleSheets = new ArrayList<>();
    private String markdown;

    public MarkdownView(Context context) {
        this(context, null);
    }

    public MarkdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public MarkdownView addStyleSheet(StyleSheet styleSheet) {
        if (styleSheet != null && !styleSheets.contains(styleSheet)) {
            styleSheets.add(styleSheet);
            if (markdown != null) loadMarkdown(markdown);
        }
        return this;
    }

    public void loadMarkdownFromAsset(String path) {
        try (InputStream in = getContext().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            loadMarkdown(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("MarkdownView", "cannot read asset " + path, e);
        }
    }

    public void loadMarkdown(String text) {
        markdown = text == null ? "" : text;
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>");
        for (StyleSheet styleSheet : styleSheets) page.append(styleSheet.toCss());
        page.append("</style></head><body>").append(toHtml(markdown)).append("</body></html>");
        webView.loadDataWithBaseURL("file:///android_asset/", page.toString(), "text/html", "UTF-8", null);
    }

    /** The HTML body the stand-in renders for a markdown text. */
    static String toHtml(String markdown) {
        String[] lines = markdown.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        StringBuilder html = new StringBuilder();
        List<String> paragraph = new ArrayList<>();
        String list = null;
        int i = 0;
        while (i < lines.length) {
            String line = lines[i];
            String trimmed = line.trim();
            Matcher m;
            if (trimmed.startsWith("```")) {
                flushParagraph(html, paragraph);
                list = closeList(html, list);
                StringBuilder code = new StringBuilder();
                i++;
                while (i < lines.length && !lines[i].trim().startsWith("```")) {
                    code.append(escape(lines[i])).append('\n');
                    i++;
                }
                html.append("<pre><code>").append(code).append("</code></pre>\n");
                i++;
                continue;
            }
            if (trimmed.isEmpty()) {
                flushParagraph(html, paragraph);
                list = closeList(html, list);
            } else if ((m = HEADING.matcher(trimmed)).matches()) {
                flushParagraph(html, paragraph);
                list = closeList(html, list);
                int level = m.group(1).length();
                html.append("<h").append(level).append('>').append(inline(m.group(2)))
                        .append("</h").append(level).append(">\n");
            } else if (RULE.matcher(trimmed).matches()) {
                flushParagraph(html, paragraph);
                list = closeList(html, list);
                html.append("<hr>\n");
            } else if (trimmed.startsWith(">")) {
                flushParagraph(html, paragraph);
                list = closeList(html, list);
                StringBuilder quote = new StringBuilder();
                while (i < lines.length && lines[i].trim().startsWith(">")) {
                    quote.append(lines[i].trim().substring(1)).append('\n');
                    i++;
                }
                html.append("<blockquote>").append(toHtml(quote.toString())).append("</blockquote>\n");
                continue;
            } else if ((m = BULLET.matcher(trimmed)).matches() || (m = NUMBERED.matcher(trimmed)).matches()) {
                flushParagraph(html, paragraph);
                String kind = m.pattern() == BULLET ? "ul" : "ol";
                if (!kind.equals(list)) {
                    list = closeList(html, list);
                    html.append('<').append(kind).append(">\n");
                    list = kind;
                }
                html.append("<li>").append(inline(m.group(1))).append("</li>\n");
            } else {
                list = closeList(html, list);
                paragraph.add(trimmed);
            }
            i++;
        }
        flushParagraph(html, paragraph);
        closeList(html, list);
        return html.toString();
    }

    private static final Pattern HEADING = Pattern.compile("(#{1,6})\\s+(.*?)\\s*#*");
    private static final Pattern RULE = Pattern.compile("(-\\s*){3,}|(\\*\\s*){3,}|(_\\s*){3,}");
    private static final Pattern BULLET = Pattern.compile("[-*+]\\s+(.*)");
    private static final Pattern NUMBERED = Pattern.compile("\\d+[.)]\\s+(.*)");
    private static final Pattern CODE_SPAN = Pattern.compile("`([^`]+)`");
    private static final Pattern IMAGE = Pattern.compile("!\\[([^\\]]*)\\]\\(([^)\\s]+)(?:\\s+&quot;[^)]*&quot;)?\\)");
    private static final Pattern LINK = Pattern.compile("\\[([^\\]]+)\\]\\(([^)\\s]+)(?:\\s+&quot;[^)]*&quot;)?\\)");
    private static final Pattern BOLD = Pattern.compile("\\*\\*(.+?)\\*\\*|__(.+?)__");
    private static final Pattern ITALIC = Pattern.compile("\\*([^*]+)\\*");

    private static void flushParagraph(StringBuilder html, List<String> paragraph) {
        if (paragraph.isEmpty()) return;
        html.append("<p>").append(inline(String.join("\n", paragraph))).append("</p>\n");
        paragraph.clear();
    }

    private static String closeList(StringBuilder html, String list) {
        if (list != null) html.append("</").append(list).append(">\n");
        return null;
    }

    private static String inline(String text) {
        String s = escape(text);
        List<String> codes = new ArrayList<>();
        Matcher m = CODE_SPAN.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            codes.add("<code>" + m.group(1) + "</code>");
            m.appendReplacement(sb, "\u0000" + (codes.size() - 1) + "\u0000");
        }
        m.appendTail(sb);
        s = sb.toString();
        s = IMAGE.matcher(s).replaceAll("<img src=\"$2\" alt=\"$1\">");
        s = LINK.matcher(s).replaceAll("<a href=\"$2\">$1</a>");
        m = BOLD.matcher(s);
        sb = new StringBuffer();
        while (m.find()) {
            String inner = m.group(1) != null ? m.group(1) : m.group(2);
            m.appendReplacement(sb, Matcher.quoteReplacement("<strong>" + inner + "</strong>"));
        }
        m.appendTail(sb);
        s = ITALIC.matcher(sb.toString()).replaceAll("<em>$1</em>");
        for (int k = 0; k < codes.size(); k++) {
            s = s.replace("\u0000" + k + "\u0000", codes.get(k));
        }
        return s;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
