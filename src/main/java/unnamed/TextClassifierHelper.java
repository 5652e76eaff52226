/*
 * Looks up the text classifier from the TextView's context, using the TextClassificationManager
 * system service.
 */
package unnamed;

import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

public abstract class TextClassifierHelper
{
    public static TextClassifier resolveTextClassifier(final TextView textView) {
        final TextClassificationManager textClassificationManager = textView.getContext().getSystemService(TextClassificationManager.class);
        TextClassifier noOp;
        if (textClassificationManager != null) {
            noOp = textClassificationManager.getTextClassifier();
        }
        else {
            // With no manager service available, the no-op classifier is returned, so callers
            // always get a non-null classifier.
            noOp = TextClassifier.NO_OP;
        }
        return noOp;
    }
}
