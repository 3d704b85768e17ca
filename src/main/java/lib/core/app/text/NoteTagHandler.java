package lib.core.app.text;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/** The tags Html.fromHtml drops that match notes use: a rule (hr) between joined notes, and list items. */
public class NoteTagHandler implements Html.TagHandler {
    static final String RULE = "\u2014\u2014\u2014\u2014\u2014\u2014";

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!opening) {
            return;
        }
        if (tag.equalsIgnoreCase("hr")) {
            newLine(output);
            output.append(RULE).append('\n');
        } else if (tag.equalsIgnoreCase("li")) {
            newLine(output);
            output.append("\u2022 ");
        }
    }

    private static void newLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}
