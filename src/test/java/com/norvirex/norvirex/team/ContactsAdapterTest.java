/*
 * Feeds three contacts to ContactsAdapterKt and toggles them by position. The test checks the
 * adapter's picked list and the contacts' own selected flags.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.ContactInviteModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Contacts picked to add as players: toggling keeps the picked list in the order picked, and un-picking drops it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAdapterTest {

    @Test
    public void pickedContactsFollowTheToggles() {
        List<ContactInviteModel> contacts = new ArrayList<>();
        contacts.add(new ContactInviteModel("Anil", "9800000001", ""));
        contacts.add(new ContactInviteModel("Bina", "9800000002", ""));
        contacts.add(new ContactInviteModel("Chet", "9800000003", ""));
        ContactsAdapterKt adapter = new ContactsAdapterKt(R.layout.raw_contacts, contacts);
        // Toggles 2, 0 and 1 pick the third, first and second contacts. Toggling 2 again removes
        // the third and leaves the first then the second, so a removal keeps the others' order.
        adapter.toggleSelection(2);
        adapter.toggleSelection(0);
        adapter.toggleSelection(1);
        adapter.toggleSelection(2);
        assertEquals(2, adapter.getSelectedContacts().size());
        assertEquals("Anil", adapter.getSelectedContacts().get(0).getContactName());
        assertEquals("Bina", adapter.getSelectedContacts().get(1).getContactName());
        // The third contact's own isSelected flag must be false, so the adapter writes selection
        // into the list it was handed.
        assertTrue(!contacts.get(2).isSelected());
    }
}
