/*
 * Accepts a ScanTemplateInfo that is the stored template itself or has an equal name.
 * TextUtils.equals makes two null names match.
 */
package app.core;

import android.text.TextUtils;

import com.garvevo.revoscan.bean.ScanTemplateInfo;

import java.util.function.Predicate;

public final class TemplateNamePredicate implements Predicate {

    public final ScanTemplateInfo template;
    @Override
    public final boolean test(Object it) {
        ScanTemplateInfo templateInfo = template;
        // Any object that is not a ScanTemplateInfo makes the cast throw ClassCastException.
        ScanTemplateInfo x = (ScanTemplateInfo)it;
        return x == templateInfo || TextUtils.equals(x.getName(), templateInfo.getName());
    }

    public TemplateNamePredicate(ScanTemplateInfo template) {
        this.template = template;
    }
}
