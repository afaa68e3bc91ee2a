/*
 * A settings row for a language choice, whose inherited integer value is the language's enum
 * ordinal; the title-only constructor picks Language.SYS.
 */
package com.garvevo.revoscan.bean;

import app.display.ContextUtils;

public final class LanguageSettingItem extends SettingItem{

    private ContextUtils.Language languageType;

    public LanguageSettingItem(String title, ContextUtils.Language languageType) {
        // The ordinal is copied once here, so a later setLanguageType leaves getValue unchanged.
        super(languageType.ordinal(), title);
        this.languageType = languageType;
    }

    public LanguageSettingItem(String title) {
        this(title, ContextUtils.Language.SYS);
    }

    public final ContextUtils.Language getLanguageType() {
        return languageType;
    }

    public final void setLanguageType(ContextUtils.Language languageType) {
        this.languageType = languageType;
    }
}
