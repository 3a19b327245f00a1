/*
 * Wraps a NIM RecentContact with an account string as a list item for a multi-type adapter. The
 * account is kept separately and is not derived from the contact.
 */
package com.dravonia.sgame.main.chat.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentContactBean implements MultiItemEntity {
    /**
     * getItemType returns this for every instance, so the adapter treats all items as one view
     * type.
     */
    public static final int TYPE_CONTACT = 0;
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public RecentContactBean() {
    }

    public RecentContactBean(RecentContact recentContact) {
        this.recentContact = recentContact;
    }

    /**
     * Null when the no-argument constructor is used, until setRecentContact is called.
     */
    RecentContact recentContact;

    public RecentContact getRecentContact() {
        return recentContact;
    }

    public void setRecentContact(RecentContact recentContact) {
        this.recentContact = recentContact;
    }

    @Override
    public int getItemType() {
        return TYPE_CONTACT;
    }
}
