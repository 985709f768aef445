/*
 * Shows audit records in a list and loads them one page at a time as the user scrolls toward the
 * end. It works out whose records to show: the "selected_user" extra if present, otherwise the
 * logged-in user for non-admins. An admin with no selection leaves selectedUser null, and that
 * null is passed on to getAuditItems. Each page is fetched on a DialogAsyncRunner, and its results
 * are appended to the shared items list behind the adapter.
 */
package ru.fendetra.securebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ru.fendetra.securebox.adapter.AuditListAdapter;
import ru.fendetra.securebox.adapter.item.AuditItem;
import ru.fendetra.securebox.callback.Callable;
import ru.fendetra.securebox.callback.Callback;
import ru.fendetra.securebox.provider.factory.ProviderHolder;
import ru.fendetra.securebox.task.DialogAsyncRunner;

public class AuditActivity extends BaseActivity {

    String selectedUser;
    private boolean isAdmin;
    private ListView auditList;
    List<AuditItem> items;

    AuditListAdapter adapter;

    /**
     * Number of records requested per load; also the step by which loadedCount grows.
     */
    static int PAGE_SIZE = 15;
    /**
     * Counts records requested, not records received. It grows before a load starts, so scroll
     * events during that load do not fire the same request again.
     */
    int loadedCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String owner = ProviderHolder.getInstance().getProviderFactory().getSessionProvider().getLoggedInUser(this);
        isAdmin = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().isMasterUser(this, owner);

        Bundle bundle = getIntent().getExtras();

        // The extras bundle must be present, because it is read without a null check.
        String user = bundle.getString("selected_user");
        if (user != null) {
            selectedUser = user;
        } else {
            if (!isAdmin) {
                selectedUser = owner;
            }
        }

        auditList = (ListView) findViewById(R.id.auditListView);
        items = new ArrayList<>();
        adapter = new AuditListAdapter(this, items);

        auditList.setAdapter(adapter);
        auditList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        auditList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page when the end of the loaded records is reached
                if ((firstVisibleItem+visibleItemCount+1) > AuditActivity.this.loadedCount) {
                    AuditActivity.this.loadedCount += PAGE_SIZE;
                    // Captured before the load as the current item count; getAuditItems receives
                    // this count plus one, giving 1, 16 and 31 when pages come back full.
                    final int page = totalItemCount;
                    DialogAsyncRunner<List<AuditItem>> auditPager = new DialogAsyncRunner<>(
                            AuditActivity.this
                    );
                    auditPager.setResultListener(new Callback<List<AuditItem>>() {
                        @Override
                        public void onResult(List<AuditItem> result) {
                            // Results are appended in arrival order. An empty page adds nothing,
                            // but loadedCount has already grown, so reaching the end again fires
                            // another request.
                            AuditActivity.this.items.addAll(result);
                            AuditActivity.this.adapter.notifyDataSetChanged();
                        }
                    });
                    auditPager.setTask(new Callable<List<AuditItem>>() {
                        @Override
                        public List<AuditItem> call() {
                            return loadPage();
                        }

                        public List<AuditItem> loadPage() {
                            return ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().
                                    getAuditItems(AuditActivity.this, selectedUser, page + 1, PAGE_SIZE);
                        }
                    });
                    auditPager.execute();
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        return this.getString(R.string.title_audit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audit_layout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // main_menu is inflated, and only its settings item is handled below; other items go to
        // the base class.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent intent = new Intent(AuditActivity.this, SettingsActivity.class);
                startActivity(intent);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
