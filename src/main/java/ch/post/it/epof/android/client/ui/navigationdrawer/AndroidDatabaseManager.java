/*
 * Builds a query box, a run button, a message line and a scrollable result area in code, and fills
 * the result area through runQuery. It opens on the table list; tapping a table name puts a SELECT
 * * of that table in the box and runs it, so browsing and typed queries share one path. The helper
 * is taken from OpenHelperManager in onCreate and released in onDestroy, and each query asks
 * DatabaseHelper.getData for a result cursor and a message cursor.
 */
package ch.post.it.epof.android.client.ui.navigationdrawer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.persistence.dao.DatabaseHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import net.sqlcipher.Cursor;

import java.util.ArrayList;

/**
 * Debug viewer of the app's database: lists the tables, shows a tapped table's rows and runs a
 * typed SQL query through DatabaseHelper.getData. The views are built in code.
 */
public class AndroidDatabaseManager extends Activity {

    private static final String TABLES_QUERY = "SELECT name FROM sqlite_master WHERE type='table'";

    private DatabaseHelper mDatabaseHelper;
    private EditText mQueryView;
    private TextView mMessageView;
    private LinearLayout mResultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.DatabaseManager);
        // OpenHelperManager counts its users, so this get is balanced by the releaseHelper in
        // onDestroy.
        mDatabaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mQueryView = new EditText(this);
        // Starting with the table query lets the button show the table list again without typing.
        mQueryView.setText(TABLES_QUERY);
        Button runButton = new Button(this);
        runButton.setText(R.string.ok);
        runButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runQuery(mQueryView.getText().toString());
            }
        });
        mMessageView = new TextView(this);
        mResultView = new LinearLayout(this);
        mResultView.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(mResultView);
        root.addView(mQueryView);
        root.addView(runButton);
        root.addView(mMessageView);
        root.addView(scrollView);
        setContentView(root);

        // Passing TABLES_QUERY itself makes the string match in runQuery, so these rows become
        // links.
        runQuery(TABLES_QUERY);
    }

    @Override
    protected void onDestroy() {
        OpenHelperManager.releaseHelper();
        super.onDestroy();
    }

    /**
     * Shows the query's rows, one line each with the columns joined by " | ", under a header line
     * of the column names. The list of tables makes each row a link to that table's content.
     */
    private void runQuery(String query) {
        // Entry 0 is taken as the result cursor and entry 1 as the message cursor; both are
        // checked for null below.
        ArrayList<Cursor> cursors = mDatabaseHelper.getData(query);
        Cursor result = cursors.get(0);
        Cursor message = cursors.get(1);
        // Cleared first, so a query that returns no result cursor leaves an empty area.
        mResultView.removeAllViews();
        // Only the last row of the message cursor is shown; with no message the previous text
        // stays.
        if (message != null && message.moveToLast()) {
            mMessageView.setText(message.getString(0));
        }
        if (result == null) {
            return;
        }
        // Links appear only when the query text equals TABLES_QUERY exactly; the same query with
        // other spacing is shown as a plain grid with a header line.
        final boolean tables = TABLES_QUERY.equals(query);
        if (!tables) {
            addLine(join(result.getColumnNames()));
        }
        result.moveToFirst();
        do {
            String[] values = new String[result.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                // Blob columns are shown as (blob) instead of being read as text.
                values[i] = result.getType(i) == Cursor.FIELD_TYPE_BLOB ? "(blob)" : result.getString(i);
            }
            final String line = join(values);
            TextView row = addLine(line);
            if (tables) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In the table list each row is the single name column, so line is just
                        // the table name.
                        mQueryView.setText("SELECT * FROM " + line);
                        runQuery(mQueryView.getText().toString());
                    }
                });
            }
        } while (result.moveToNext());
        // Closed only after all rows are turned into views.
        result.close();
    }

    private TextView addLine(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        mResultView.addView(line);
        return line;
    }

    private static String join(String[] values) {
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            // The separator goes before every value but the first, so [a, b, c] becomes "a | b |
            // c"; a null value appends as the text null.
            if (builder.length() > 0) {
                builder.append(" | ");
            }
            builder.append(value);
        }
        return builder.toString();
    }
}
