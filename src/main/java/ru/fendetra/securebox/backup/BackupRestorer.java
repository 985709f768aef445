/*
 * Undoes BackupCreator: it opens the zip at the given path with the current ZIP_KEY, reads the
 * entry named BackupCreator.backupFileName and maps its JSON back to an AggregateBackupObject. It
 * then wipes the current data and inserts every stored list. Progress text reaches the shared
 * ProgressDialog through RestoreProgressUpdater posts on the Handler's thread, while the restore
 * itself runs on whatever thread calls call(). The result is true once the data has been replaced,
 * and false when the entry is missing or the JSON maps to null. Any other failure comes out as an
 * exception.
 */
package ru.fendetra.securebox.backup;

import net.lingala.zip4j.model.FileHeader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.adapter.item.AggregateBackupObject;
import ru.fendetra.securebox.adapter.item.AuditItem;
import ru.fendetra.securebox.adapter.item.BackupItem;
import ru.fendetra.securebox.adapter.item.CategoryItem;
import ru.fendetra.securebox.adapter.item.CellField;
import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.adapter.item.DetailItem;
import ru.fendetra.securebox.adapter.item.FileItem;
import ru.fendetra.securebox.adapter.item.SecureCell;
import ru.fendetra.securebox.adapter.item.Template;
import ru.fendetra.securebox.adapter.item.UserItem;
import ru.fendetra.securebox.callback.Callable;
import ru.fendetra.securebox.JsonMapper;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public class BackupRestorer implements Callable {

	private Context context;
	/**
	 * Package-private so that RestoreProgressUpdater can set its message.
	 */
	ProgressDialog progressDialog;
	private String path;
	private Handler handler;

	public BackupRestorer(Context context, ProgressDialog progressDialog, String path){
		this.context = context;
		this.progressDialog = progressDialog;
		this.path = path;
		// Bound to the Looper of the thread that builds this object, like BackupCreator's handler.
		handler = new Handler();
	}

    @Override
    public Object call() throws net.lingala.zip4j.exception.ZipException, IOException, CloneNotSupportedException {
        return restoreBackup();
    }

	public Boolean restoreBackup() throws net.lingala.zip4j.exception.ZipException, IOException, CloneNotSupportedException {
        handler.post(new RestoreProgressUpdater(this, context.getString(R.string.backup_extract_data)));
        net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(path);
        // The password is read from the current config, so the archive must have been written
        // under the same ZIP_KEY value.
        zipFile.setPassword(ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(context, ConfigItems.ZIP_KEY.getName()));
        FileHeader fileHeader = zipFile
                .getFileHeader(BackupCreator.backupFileName);

        // An archive without the expected entry returns false before any current data is touched.
        if(fileHeader == null)
            return false;

        InputStream is = zipFile.getInputStream(fileHeader);

        String json;
        try {
            json = readStream(is);
        } finally {
            if(is != null)
                is.close();
        }

        JsonMapper jsonMapper = new JsonMapper();
        AggregateBackupObject aggregateBackupObject = jsonMapper.fromJson(json, AggregateBackupObject.class, null);

        // This check runs before clearData, so JSON that maps to null also leaves the current data
        // untouched.
        if(aggregateBackupObject == null)
            return false;

        handler.post(new RestoreProgressUpdater(this, context.getString(R.string.backup_clear_current_data)));
		// From this call on the store is being replaced. If a later insert throws, the exception
		// goes up to call() and only the lists inserted so far are in place.
		ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().clearData(context);

        handler.post(new RestoreProgressUpdater(this, context.getString(R.string.backup_restore_data)));
        // A null list, for example one missing from the JSON, is skipped and inserts nothing; the
        // same holds for every list below.
        List<AuditItem> auditList = aggregateBackupObject.getAudit();
        if(auditList != null){
            for(AuditItem item : auditList){
                ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().insertAudit(context, item);
            }
        }
        List<BackupItem> backupList = aggregateBackupObject.getBackups();
        if(backupList != null){
            for(BackupItem item : backupList){
                ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().insertBackup(context, item);
            }
        }
        List<CategoryItem> categoryList = aggregateBackupObject.getCategories();
        if(categoryList != null){
            for(CategoryItem item : categoryList){
                ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().insertCategory(context, item);
            }
        }
        List<SecureCell> cellList = aggregateBackupObject.getCells();
        if(cellList != null){
            for(SecureCell item : cellList){
                ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().insertCell(context, item);
            }
        }
        List<DetailItem> configList = aggregateBackupObject.getConfig();
        if(configList != null){
            for(DetailItem item : configList){
                // Config items go through the user data provider, not the file data provider used
                // for the other lists.
                ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().insertConfig(context, item.getName(), item.getValue());
				// The session timeout is also copied into the default SharedPreferences under
				// "timeout", and commit writes it synchronously before the next item. A config
				// item with a null name throws NullPointerException here.
				if(item.getName().equals(ConfigItems.SESSION_TIMEOUT.getName())){
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(context.getApplicationContext()).edit();
					editor.putString("timeout", item.getValue());
					editor.commit();
				}
            }
        }
        List<CellField> fieldList = aggregateBackupObject.getFields();
        if(fieldList != null){
            for(CellField item : fieldList){
                ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().insertField(context, item);
            }
        }
        List<FileItem> fileList = aggregateBackupObject.getFiles();
        if(fileList != null){
            for(FileItem item : fileList){
                ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().insertFile(context, item);
            }
        }
        List<CellField> templateDataList = aggregateBackupObject.getTemplateData();
        if(templateDataList != null){
            for(CellField item : templateDataList){
                ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().insertTemplateData(context, item);
            }
        }
        List<UserItem> userList = aggregateBackupObject.getUsers();
        if(userList != null){
            for(UserItem item : userList){
                ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().insertUser(context, item);
            }
        }
        List<Template> templateList = aggregateBackupObject.getTemplates();
        if(templateList != null){
            for(Template item : templateList){
                ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().insertTemplate(context, item);
            }
        }
		return true;
	}

    /**
     * readLine drops line terminators, so the lines are joined with nothing between them; the JSON
     * structure does not depend on those breaks. The reader uses the platform default charset and
     * is not closed here, because the caller closes the underlying stream.
     */
    private String readStream(InputStream is) throws IOException {
        InputStreamReader inputStreamReader = new InputStreamReader(is);
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String receiveString = "";
        while ( (receiveString = bufferedReader.readLine()) != null ) {
            stringBuilder.append(receiveString);
        }
        return stringBuilder.toString();
    }

}
