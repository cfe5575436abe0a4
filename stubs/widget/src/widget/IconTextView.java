// Stand-in for an outside icon text view (not served by a registry): a text view showing an icon
// glyph; the stand-in shows its text as given.
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconTextView extends TextView {
    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
