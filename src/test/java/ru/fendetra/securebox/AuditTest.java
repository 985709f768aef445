/*
 * Checks the audit screen against records added directly through the data provider: newest-first
 * order, paging on scroll, and filtering by user. Each test logs in, adds records, opens the
 * screen by tapping its main-menu row and following the activity that row starts, then waits on
 * the main looper, because the list is filled by a background task.
 */
package ru.fendetra.securebox;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import ru.fendetra.securebox.adapter.item.AuditAction;
import ru.fendetra.securebox.adapter.item.AuditItem;

/** The audit log, newest first, loaded page by page as the list scrolls. */
public class AuditTest extends AppTest {

    /** The audit screen, opened from its row in the main menu. */
    private static AuditActivity openAudit() throws Exception {
        MenuActivity menu = start(MenuActivity.class);
        // Row 5 is the audit row in MenuProviderImpl's fixed order.
        tapRow(menu.findViewById(R.id.actionsListView), 5);
        return follow(menu);
    }

    private static String shown(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void theRecordsShowNewestFirstAndTheNextPageLoadsOnScroll() throws Exception {
        loginMaster();
        data().createUser(app, "guest", "pw", false);
        // Even numbers go to the master and odd ones to guest, yet the master's list below still
        // shows all 20, guest's records included.
        for (int i = 1; i <= 20; i++) {
            data().addAuditRecord(app, i % 2 == 0 ? MASTER : "guest", AuditAction.BACKUP, "r" + i);
        }
        AuditActivity audit = openAudit();
        ListView list = audit.findViewById(R.id.auditListView);
        waitFor(() -> list.getAdapter().getCount() == AuditActivity.PAGE_SIZE);
        assertEquals("r20", shown(list, 0, R.id.contextData));
        assertEquals(app.getString(R.string.audit_backup), shown(list, 0, R.id.actionType));
        // Newest first, so position i holds r(20 - i): position 14 is r6, the last row of the
        // first page.
        assertEquals("r6", shown(list, 14, R.id.contextData));

        // Selecting the last loaded row acts as scrolling to the end, which loads the rest; 20
        // records leave a partial second page.
        list.setSelection(14);
        idle();
        waitFor(() -> list.getAdapter().getCount() == 20);
        // The second page continues the first with no gap: r5 follows r6 at position 15.
        assertEquals("r5", shown(list, 15, R.id.contextData));
        assertEquals("r1", shown(list, 19, R.id.contextData));
    }

    @Test
    public void aUserSeesOnlyTheirOwnRecords() throws Exception {
        data().createUser(app, MASTER, PASSWORD, true);
        data().createUser(app, "guest", "pw", false);
        // Here guest is the one logged in, so the screen must leave out the master's record and
        // show guest's two.
        session().login(app, "guest", "pw");
        data().addAuditRecord(app, MASTER, AuditAction.BACKUP, "m");
        data().addAuditRecord(app, "guest", AuditAction.ENCRYPT_FILE, "g1");
        data().addAuditRecord(app, "guest", AuditAction.DECRYPT_FILE, "g2");
        AuditActivity audit = openAudit();
        waitFor(() -> !audit.items.isEmpty());
        assertEquals(2, audit.items.size());
        for (AuditItem item : audit.items) {
            assertEquals("guest", item.getLogin());
        }
        // g2 was added last, so newest-first order puts it at index 0.
        assertEquals("g2", audit.items.get(0).getContext());
    }
}
