/*
 * Reads and deletes Info objects held in the default Realm. open obtains that Realm and close
 * releases it. The Info objects returned are live Realm-managed objects, so they stay usable only
 * while the Realm is open.
 */
package re.touchwa.sofidel.datasource;

import android.content.Context;
import android.database.SQLException;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import re.touchwa.sofidel.model.Info;
import re.touchwa.sofidel.util.Globals;

public class InfosDataSource {

    private Realm mRealm;

    private String[] allColumns = { "id",
                                    "title",
                                    "info_type",
                                    "info_order",
                                    "content"};

    private Globals g = Globals.getInstance();
    private Context mContext;

    public InfosDataSource(Context context){
        mContext = context;
    }

    public void open() throws SQLException {
        mRealm = Realm.getDefaultInstance();
    }
    public void close() {
        mRealm.close();
    }

    /**
     * A non-numeric id, or an id with no matching Info, ends in an exception that is swallowed, so
     * nothing is deleted and the caller is not told.
     */
    public void deleteInfo(String id) {
        try {

            final Info info = mRealm.where(Info.class).equalTo("id", Integer.valueOf(id)).findFirst();

            // Realm allows deletions only inside a write transaction.
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    info.deleteFromRealm();
                }
            });

        } catch (Exception e) {
        }
    }

    public ArrayList<Info> getAllInfos() {
        ArrayList<Info> infos = new ArrayList<Info>();

        // Sorted ascending by the Info field order; the results are copied into an ArrayList, but
        // each element is still a managed object.
        RealmResults<Info> itemsFound = mRealm.where(Info.class).findAllSorted("order", Sort.ASCENDING);
        for (Info info : itemsFound) {
            infos.add(info);
        }

        return infos;
    }

    /**
     * Same as getAllInfos, limited to the Info objects whose id appears in ids.
     */
    public ArrayList<Info> getAllInfos(Integer[] ids) {
        ArrayList<Info> infos = new ArrayList<Info>();

        RealmResults<Info> itemsFound = mRealm.where(Info.class).in("id", ids).findAllSorted("order", Sort.ASCENDING);
        for (Info info : itemsFound) {
            infos.add(info);
        }

        return infos;
    }

    /**
     * Returns null when no Info has this id.
     */
    public Info getInfoById(int id){
        Info info = mRealm.where(Info.class).equalTo("id", Integer.valueOf(id)).findFirst();
        return info;
    }
}
