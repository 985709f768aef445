/*
 * Gathers each kind of stored record through the provider factory into one AggregateBackupObject,
 * turns it into JSON and writes it as a single encrypted entry of a zip archive at the given path.
 * createBackup collects the data step by step. Before each step it posts a BackupProgressUpdater
 * to a Handler, so the shared ProgressDialog text changes on the thread that built this object.
 * call() lets a task runner run the whole job away from that thread. BackupRestorer later uses the
 * entry name and the ZIP_KEY config value to find and open the same entry.
 */
package ru.fendetra.securebox.backup;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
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

public class BackupCreator implements Callable {

	private Context context;
	/**
	 * Package-private so that BackupProgressUpdater can set the dialog's message from the
	 * Handler's thread.
	 */
	ProgressDialog progressDialog;
	private String path;
	private Handler handler;

	/**
	 * Name of the entry inside the archive. BackupRestorer looks the entry up by this same name,
	 * so after a change restoreBackup returns false for archives written under the old name.
	 */
	public static String backupFileName = "backup.json";
	
	public BackupCreator(Context context, ProgressDialog progressDialog, String path){
		this.context = context;
		this.progressDialog = progressDialog;
		this.path = path;
		// new Handler() binds to the Looper of the thread that builds this object. That thread
		// must have a Looper, usually the main thread, and the progress messages are applied
		// there.
		handler = new Handler();
	}

	@Override
	public Object call() throws net.lingala.zip4j.exception.ZipException, UnsupportedEncodingException, CloneNotSupportedException {
		return createBackup();
	}

	/**
	 * Exceptions from the providers, the zip library or the encoding are not caught here and reach
	 * the caller unchanged.
	 */
	public File createBackup() throws net.lingala.zip4j.exception.ZipException, UnsupportedEncodingException, CloneNotSupportedException {
		AggregateBackupObject backup = new AggregateBackupObject();
		
		// post only queues the message, so the dialog text can lag behind the step that is running
		// on this thread.
		handler.post(new BackupProgressUpdater(this, context.getString(R.string.backup_audit_in_progress)));
		List<AuditItem> auditList = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getAuditItems(context,
				null, 1, 2000);
		backup.setAudit(auditList);
		// addBackup runs before listBackups, so whatever it records for this path is already there
		// when the list is read into the archive.
		ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().addBackup(context, path);
		handler.post(new BackupProgressUpdater(this, context.getString(R.string.backup_backup_in_progress)));
		List<BackupItem> backupList = ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().listBackups(context);
		backup.setBackups(backupList);
		handler.post(new BackupProgressUpdater(this, context.getString(R.string.backup_categories_in_progress)));
		List<CategoryItem> categoriesList = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getCategories(context, null);
		backup.setCategories(categoriesList);
		handler.post(new BackupProgressUpdater(this, context.getString(R.string.backup_categories_data_in_progress)));
		List<SecureCell> cellsList = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getCells(context, null);
		backup.setCells(cellsList);
		List<CellField> cellFieldsList = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getCellFields(context, null);
        backup.setFields(cellFieldsList);
		handler.post(new BackupProgressUpdater(this, context.getString(R.string.backup_template_in_progress)));
		List<Template> templateList = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getTemplates(context);
		backup.setTemplates(templateList);
        List<CellField> templateDataList = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getTemplateFields(context, null);
        backup.setTemplateData(templateDataList);
		handler.post(new BackupProgressUpdater(this, context.getString(R.string.backup_config_in_progress)));
		List<DetailItem> configList = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfig(context);
		backup.setConfig(configList);
		handler.post(new BackupProgressUpdater(this, context.getString(R.string.backup_enc_files_in_progress)));
		List<FileItem> fileList = ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().getFiles(context, null);
		backup.setFiles(fileList);
		handler.post(new BackupProgressUpdater(this, context.getString(R.string.backup_user_data_in_progress)));
		List<UserItem> userList = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getUsers(context);
		backup.setUsers(userList);

		handler.post(new BackupProgressUpdater(this, context.getString(R.string.backup_create_file)));

		JsonMapper jsonMapper = new JsonMapper();
		// The whole backup is held in memory as one string before it is zipped.
		String result = jsonMapper.toJson(backup);

		// pack the JSON into the zip file, protected with the configured zip key
		net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(path);
		ZipParameters zipParameters = new ZipParameters();
		zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		zipParameters.setFileNameInZip(backupFileName);
		// Tells zip4j that the data comes from the stream given to addStream, not from a file on
		// disk, which is why the entry takes its name from setFileNameInZip.
		zipParameters.setSourceExternalStream(true);
		zipParameters.setEncryptFiles(true);
		zipParameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
		// The password is the current ZIP_KEY config value. BackupRestorer reads the same setting
		// at restore time, so the archive has to be opened with that same value.
		zipParameters.setPassword(ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(context, ConfigItems.ZIP_KEY.getName()));
		// Encodes as UTF-8 on purpose; the restorer decodes with the platform default charset,
		// which is UTF-8 on Android.
		zipFile.addStream(new ByteArrayInputStream(result.getBytes("UTF-8")), zipParameters);

		// Returns a File for path without checking it; call() passes this to the runner as the
		// task result.
		return new File(path);
	}
}
