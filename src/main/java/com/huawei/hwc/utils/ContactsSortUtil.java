/*
 * Reorders a list of Contact objects in place, then inserts section title entries into it. A
 * rearrange method runs first. It splits the list by role, sorts the groups with the pinyin or W3
 * comparators, writes them back in a fixed order, and returns the index of the last entry of the
 * leading group, or -111 when there is no boundary. generateSectionTitle then takes that index.
 * The leading group gets a single header entry, and the rest get one title entry per starting
 * letter, or "#" for entries that do not start with a letter. Title entries are Contact objects
 * whose role name is SECTION_TITLE and whose username holds the title text.
 */
package com.huawei.hwc.utils;

import android.content.Context;

import com.huawei.hc.utils.StringUtils;
import com.huawei.hwc.R;
import com.huawei.hwc.adapter.ContactsAdapter;
import com.huawei.hwc.entity.Contact;
import com.huawei.hwc.widget.sidebar.PinYinComparator;
import com.huawei.hwc.widget.sidebar.W3Comparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人列表首字母分类工具类
 */
public final class ContactsSortUtil
{
    /**
     * The caller's own list, not a copy; every method here clears and refills it.
     */
    private List<Contact> contacts;
    
    public ContactsSortUtil(List<Contact> contacts)
    {
        this.contacts = contacts;
    }
    
    public int rearrangeContactsForManager()
    {
        // -111 means "no split"; the title methods treat any negative value as having no leading
        // block.
        int splitPosition = -111;
        List<Contact> customers = new ArrayList<Contact>();
        List<Contact> w3OrManagers = new ArrayList<Contact>();
        List<Contact> managers = new ArrayList<Contact>();
        for (int i = 0; i < contacts.size(); i++)
        {
            Contact contact = contacts.get(i);
            // Only the exact role "CUSTOMER" goes to the first group; every other role, null
            // included, goes to the second.
            if ("CUSTOMER".equals(contact.getRoleName()))
            {
                customers.add(contact);
            }
            else
            {
                w3OrManagers.add(contact);
            }
        }
        contacts.clear();
        if (customers.size() > 1)
        {
            Collections.sort(customers, new PinYinComparator());
        }
        if (w3OrManagers.size() > 1)
        {
            Collections.sort(w3OrManagers, new W3Comparator());
        }
        contacts.addAll(customers);
        contacts.addAll(managers);
        // Computed after the leading entries are added and before w3OrManagers, so contacts.size()
        // - 1 is the last leading index. Example: 3 customers and 2 others give split 2. No
        // customers, or nothing after them, gives -111.
        splitPosition = (customers.isEmpty() || w3OrManagers.isEmpty() && managers.isEmpty()) ? -111
                : contacts.size() - 1;
        contacts.addAll(w3OrManagers);
        return splitPosition;
    }
    
    public int rearrangeContactsForCustomer()
    {
        int splitPosition = -111;
        List<Contact> w3Accounts = new ArrayList<Contact>();
        List<Contact> customeres = new ArrayList<Contact>();
        List<Contact> nullAccounts = new ArrayList<Contact>();
        List<Contact> numberAccounts = new ArrayList<Contact>();
        for (int i = 0; i < contacts.size(); i++)
        {
            Contact contact = contacts.get(i);
            // The rebuilt order is: W3 accounts, named customers, customers with neither name nor
            // company, then customers whose word does not start with a letter.
            addCustomer(contact, nullAccounts, numberAccounts, customeres, w3Accounts);
        }
        contacts.clear();
        PinYinComparator pinyin = new PinYinComparator();
        if (w3Accounts.size() > 1)
        {
            Collections.sort(w3Accounts, pinyin);
        }
        if (customeres.size() > 1)
        {
            Collections.sort(customeres, pinyin);
        }
        contacts.addAll(w3Accounts);
        // Example: 2 non-customers followed by 4 customers give split 1. No non-customers, or no
        // customers at all, give -111.
        splitPosition = (w3Accounts.isEmpty() || (
                customeres.isEmpty() && nullAccounts.isEmpty() && numberAccounts.isEmpty())) ? -111
                : contacts.size() - 1;
        contacts.addAll(customeres);
        contacts.addAll(nullAccounts);
        contacts.addAll(numberAccounts);
        return splitPosition;
    }
    
    private void addCustomer(Contact contact, List<Contact> nullAccounts, List<Contact> numberAccounts,
            List<Contact> customeres, List<Contact> w3Accounts)
    {
        if ("CUSTOMER".equals(contact.getRoleName()))
        {
            // A customer with both username and company empty goes to nullAccounts before the user
            // word is checked.
            boolean isNull = (StringUtils.isEmpty(contact.getUsername())
                    && StringUtils.isEmpty(contact.getCompany()));
            if (isNull)
            {
                nullAccounts.add(contact);
            }
            else if (StringUtils.isEmpty(contact.getUserWord()) || !Character.isLetter(contact.getUserWord().charAt(0)))
            {
                // Reached when the user word is empty or starts with a digit, a symbol or another
                // non-letter; such entries go last.
                numberAccounts.add(contact);
            }
            else
            {
                customeres.add(contact);
            }
        }
        else
        {
            w3Accounts.add(contact);
        }
    }
    
    /**
     * 根据传过来的角色产生分区title
     */
    public void generateSectionTitle(Context context, ContactsAdapter.RoleName roleName, int splitPosition)
    {
        // splitPosition indexes into contacts, so it should be the value the matching rearrange
        // call returned for this same list. The W3 case ignores it and titles the whole list.
        switch (roleName)
        {
            case W3:
                generateW3SectionTitle(context, contacts);
                break;
            case MANAGER:
                generateManagerSectionTitle(context, splitPosition);
                break;
            case CUSTOMER:
                generateCustomerSectionTitle(context, splitPosition);
                break;
            default:
                break;
        }
    }
    
    private Contact getSectionTitleEntity(Context context, Contact contact,
            ContactsAdapter.RoleName roleName)
    {
        // For W3 and SECTION_TITLE the title is the uppercase first character of the w3 account or
        // user word, left unset when that is empty. contact may be null only for MANAGER and
        // CUSTOMER, which take a fixed string resource instead.
        Contact entity = new Contact();
        entity.setRoleName(ContactsAdapter.RoleName.SECTION_TITLE.toString());
        switch (roleName)
        {
            case W3:
                String w3account = contact.getW3account();
                if (StringUtils.isNotEmpty(w3account) && w3account.length() > 0)
                {
                    entity.setUsername(w3account.substring(0, 1).toUpperCase());
                }
                break;
            case MANAGER:
                entity.setUsername(context.getResources().getString(R.string.customer));
                break;
            case CUSTOMER:
                entity.setUsername(context.getResources().getString(R.string.manager));
                break;
            case SECTION_TITLE:
            default:
                String username = contact.getUserWord();
                if (StringUtils.isNotEmpty(username) && username.length() > 0)
                {
                    entity.setUsername(username.substring(0, 1).toUpperCase());
                }
                break;
        }
        return entity;
    }
    
    private void generateW3SectionTitle(Context context, List<Contact> list)
    {
        if (list == null || list.size() == 0)
        {
            return;
        }
        int size = list.size();
        boolean tmp = false;
        List<Contact> contactsWithTitle = new ArrayList<Contact>();
        String currentTitle = "";
        for (int i = 0; i < size; i++)
        {
            // Titles are compared on the lowercase first character, so "Alice" and "amy" share one
            // title "A".
            String string = (list.get(i).getW3account()).toLowerCase();
            contactsWithTitle.add(list.get(i));
            if (StringUtils.isNotEmpty(string) && string.length() > 0)
            {
                tmp = currentTitle.equals(string.substring(0, 1));
            }
            else
            {
                // 账号为空时不生成分区title
                tmp = true;
            }
            // An empty account sets tmp to true, so that entry gets no title and currentTitle
            // stays as it was.
            if (!tmp)
            {
                if (i == 0)
                {
                    // For the first entry the list holds only that contact, so index 0 is the same
                    // spot as the one before it.
                    contactsWithTitle.add(0,
                            getSectionTitleEntity(context, list.get(i), ContactsAdapter.RoleName.W3));
                }
                else
                {
                    // The contact was just appended, so inserting at size - 1 places the title
                    // right before it. Example: "alice", "amy", "bob" become A, alice, amy, B,
                    // bob.
                    contactsWithTitle.add(contactsWithTitle.size() - 1, getSectionTitleEntity(context,
                            list.get(i), ContactsAdapter.RoleName.W3));
                }
                currentTitle = string.substring(0, 1);
            }
        }
        list.clear();
        list.addAll(contactsWithTitle);
    }
    
    private void generateManagerSectionTitle(Context context, int splitPosition)
    {
        if (contacts == null || contacts.size() == 0)
        {
            return;
        }
        List<Contact> customers = null;
        if (splitPosition >= 0)
        {
            // customers is a view backed by contacts, not a copy; adding the header through it
            // also inserts into contacts.
            customers = contacts.subList(0, (splitPosition + 1));
        }
        List<Contact> backupList = new ArrayList<Contact>();
        if (splitPosition >= 0)
        {
            // The tail after the split is copied before the view is modified, so the header
            // insertion does not shift it.
            backupList.addAll(contacts.subList((splitPosition + 1), contacts.size()));
        }
        else
        {
            backupList.addAll(contacts.subList(0, contacts.size()));
        }
        // Only the part after the split gets letter titles; the leading block keeps its single
        // header.
        generateW3SectionTitle(context, backupList);
        if (customers != null)
        {
            customers.add(0, getSectionTitleEntity(context, null, ContactsAdapter.RoleName.MANAGER));
            // The view is read into backupList before contacts.clear, because clearing the backing
            // list would leave the view unusable.
            backupList.addAll(0, customers);
        }
        contacts.clear();
        contacts.addAll(backupList);
    }
    
    /**
     * When splitPosition is non-negative, the leading block (up to splitPosition) is kept under
     * one header; the rest get letter titles.
     */
    private void generateCustomerSectionTitle(Context context, int splitPosition)
    {
        if (contacts == null || contacts.isEmpty())
        {
            return;
        }
        final List<Contact> managers = new ArrayList<Contact>();
        List<Contact> backupContacts = new ArrayList<Contact>();
        if (splitPosition >= 0)
        {
            backupContacts.addAll(contacts.subList((splitPosition + 1), contacts.size()));
            managers.addAll(contacts.subList(0, (splitPosition + 1)));
            // managers holds the leading block with its header in front. With no split it stays
            // empty and the whole list gets letter titles.
            managers.add(0, getSectionTitleEntity(context, null, ContactsAdapter.RoleName.CUSTOMER));
        }
        else
        {
            managers.clear();
            backupContacts.addAll(contacts);
        }
        int size = backupContacts.size();
        String currentTitle = "";
        boolean isEnglish = false;
        List<Contact> contactsWithTitle = new ArrayList<Contact>();
        for (int i = 0; i < size; i++)
        {
            // isEnglish is true when no new title is needed: the first character matches the last
            // title, or the word is empty.
            String string = (backupContacts.get(i).getUserWord()).toLowerCase();
            contactsWithTitle.add(backupContacts.get(i));
            if (StringUtils.isNotEmpty(string) && string.length() > 0)
            {
                isEnglish = currentTitle.equals(string.substring(0, 1));
            }
            else
            {
                // 名称为空时不生成分区title
                isEnglish = true;
            }
            if (!isEnglish)
            {
                if (i == 0)
                {
                    // On the first entry, a non-letter start gets "#" and a letter start gets its
                    // own uppercase letter.
                    if (!Character.isLetter(string.charAt(0)))
                    {
                        Contact contact = getSectionTitleEntity(context, backupContacts.get(i),
                                ContactsAdapter.RoleName.SECTION_TITLE);
                        contact.setUsername("#");
                        contactsWithTitle.add(contactsWithTitle.size() - 1, contact);
                    }
                    else
                    {
                        contactsWithTitle.add(0,
                                getSectionTitleEntity(context, backupContacts.get(i),
                                        ContactsAdapter.RoleName.SECTION_TITLE));
                    }
                }
                else
                {
                    // For later entries a new letter always gets a title. A new non-letter gets
                    // "#" only when the previous title was empty or a letter, so a run of digits
                    // and symbols shares one "#". Example: "apple", "bob", "1x", "2y" become A,
                    // apple, B, bob, #, 1x, 2y.
                    if (Character.isLetter(string.charAt(0)))
                    {
                        contactsWithTitle.add(contactsWithTitle.size() - 1,
                                getSectionTitleEntity(context, backupContacts.get(i),
                                        ContactsAdapter.RoleName.SECTION_TITLE));
                    }
                    else if (!Character.isLetter(string.charAt(0))
                            && (currentTitle.isEmpty() || Character.isLetter(currentTitle.charAt(0))))
                    {
                        Contact contact = getSectionTitleEntity(context, backupContacts.get(i),
                                ContactsAdapter.RoleName.SECTION_TITLE);
                        contact.setUsername("#");
                        contactsWithTitle.add(contactsWithTitle.size() - 1, contact);
                    }
                }
                // Updated even when no title was inserted, so the next comparison is against this
                // entry's first character.
                currentTitle = string.substring(0, 1);
            }
        }
        backupContacts.clear();
        backupContacts.addAll(contactsWithTitle);
        // The leading block and its header go in front of the titled rest before contacts is
        // replaced.
        backupContacts.addAll(0, managers);
        contacts.clear();
        contacts.addAll(backupContacts);
    }
}
