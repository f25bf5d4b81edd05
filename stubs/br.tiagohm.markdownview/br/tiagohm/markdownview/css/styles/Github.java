// Stand-in for br.tiagohm.markdownview.css.styles.Github (library not served by any registry here): a style
// sheet with a few plain GitHub-like rules; callers add their own with addRule(selector, declarations...).
package br.tiagohm.markdownview.css.styles;

import br.tiagohm.markdownview.css.StyleSheet;

public class Github extends StyleSheet {

    public Github() {
        addRule("body", "font-family: sans-serif", "line-height: 1.5", "color: #24292e", "padding: 8px");
        addRule("pre", "padding: 12px", "overflow: auto", "background-color: #f6f8fa", "border-radius: 3px");
        addRule("code", "font-family: monospace", "padding: 2px 4px", "background-color: #f6f8fa");
        addRule("pre code", "padding: 0", "background-color: transparent");
        addRule("blockquote", "margin: 0", "padding: 0 12px", "color: #6a737d", "border-left: 4px solid #dfe2e5");
        addRule("img", "max-width: 100%");
        addRule("a", "color: #0366d6", "text-decoration: none");
    }
}
