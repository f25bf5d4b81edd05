// Stand-in (library br.tiagohm.markdownview is not served by any registry here): the base of the style
// sheets MarkdownView.addStyleSheet takes; a list of CSS rules, rendered into the page on each load.
package br.tiagohm.markdownview.css;

import java.util.ArrayList;
import java.util.List;

public class StyleSheet {

    private final List<String> rules = new ArrayList<>();

    public void addRule(String selector, String... declarations) {
        StringBuilder rule = new StringBuilder(selector).append(" {");
        for (String declaration : declarations) {
            rule.append(declaration.trim()).append(';');
        }
        rules.add(rule.append('}').toString());
    }

    public String toCss() {
        StringBuilder css = new StringBuilder();
        for (String rule : rules) css.append(rule).append('\n');
        return css.toString();
    }
}
