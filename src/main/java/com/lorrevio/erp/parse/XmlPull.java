package com.lorrevio.erp.parse;

import android.os.ResultReceiver;
import android.util.Xml;

import com.lorrevio.erp.db.model.Table;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a data document in XML, {@code <NewDataSet><TABLE><COLUMN>text</COLUMN>…</TABLE>…</NewDataSet>},
 * into a DataSet, one row per table element, and saves it with DataSet.saveDataOnDB. Tables the
 * DataSet does not hold are skipped, as Table.setElementValue skips unknown columns.
 */
public class XmlPull {

    private final ResultReceiver resultReceiver;
    private final boolean ignoreInactive;

    public XmlPull(ResultReceiver resultReceiver, boolean ignoreInactive) {
        this.resultReceiver = resultReceiver;
        this.ignoreInactive = ignoreInactive;
    }

    public void parse(InputStream in) throws XmlPullParserException, IOException, SQLException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);

        DataSet dataSet = new DataSet();
        Table row = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                if (parser.getDepth() == 2) {
                    row = newRow(dataSet, parser.getName());
                } else if (parser.getDepth() == 3 && row != null) {
                    row.setElementValue(parser.getName(), parser.nextText());
                }
            }
            event = parser.next();
        }

        DataSet.saveDataOnDB(dataSet, ignoreInactive, resultReceiver);
    }

    /**
     * Adds a new row to the DataSet list named after the table and returns it; null if the
     * DataSet has no such table.
     */
    @SuppressWarnings("unchecked")
    private static Table newRow(DataSet dataSet, String table) {
        try {
            Field field = DataSet.class.getDeclaredField(table);
            field.setAccessible(true);
            List<Table> rows = (List<Table>) field.get(dataSet);
            if (rows == null) {
                rows = new ArrayList<>();
                field.set(dataSet, rows);
            }
            Class<?> rowClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            Table row = (Table) rowClass.newInstance();
            rows.add(row);
            return row;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
