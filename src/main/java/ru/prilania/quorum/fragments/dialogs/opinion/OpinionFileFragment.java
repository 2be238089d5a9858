/*
 * Shows, picks, validates, downloads and opens the single file attached to an opinion.
 * onCreateView takes fileName and fileBodyBase64 from saved state or from the Opinion argument. If
 * only a name is known, loadFileFromServer streams the body from the parent OpinionDialog and
 * encodes it to base64; otherwise showFile renders the file straight away. A tap on the icon
 * either starts a picker, whose result onActivityResult validates with checkFile, or writes the
 * body to a file and opens it in a viewer. The parent calls check to test a picked file.
 */
package ru.prilania.quorum.fragments.dialogs.opinion;

import static android.app.Activity.RESULT_OK;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import ru.prilania.quorum.R;
import ru.prilania.quorum.model.vote.Opinion;
import ru.prilania.quorum.util.FileUtils;
import ru.prilania.quorum.util.PermissionsUtils;

import rx.Subscriber;
import rx.Subscription;

/**
 * Holds at most one file at a time: fileName plus either fileBodyBase64 for the server copy or
 * fileUri for a picked copy. These three fields decide what showFile draws and whether a download
 * starts.
 */
public class OpinionFileFragment extends Fragment implements View.OnClickListener, ICheckable {

    public static final String FILE_URI = "FILE_URI";
    public static final String FILE_BODY_BASE_64 = "FILE_BODY_BASE64";
    public static final String FILE_NAME = "FILE_NAME";
    /**
     * Extensions are compared exactly and in lower case, so "PDF" fails checkFile and gets the
     * generic icon.
     */
    private static final String DOCX_EXT = "docx";
    private static final String XLSX_EXT = "xlsx";
    private static final String PDF_EXT = "pdf";

    @BindView(R.id.opinion_file_icon)
    ImageButton opinionFileIcon;
    @BindView(R.id.opinion_file_name)
    TextView opinionFileName;
    @BindView(R.id.opinion_file_size)
    TextView opinionFileSize;
    @BindView(R.id.opinion_file_title)
    TextView opinionFileTitle;
    @BindView(R.id.opinion_progress)
    View opinionProgressView;
    @BindView(R.id.opinion_file_container)
    View opinionFileContainer;

    private Uri fileUri;
    private String fileBodyBase64;
    private String fileName;
    /**
     * True only when the parent reports voting as available. It decides whether a tap picks a
     * replacement or opens the file, and whether showFile shows the OK title or the view-only
     * title.
     */
    private boolean isMyOpinion;
    private final int CHECK_OK = 0;
    private final int CHECK_EXT_ERR = 1;
    private final int CHECK_SIZE_ERR = 2;
    private final int CHECK_FOR_VIEW = 3;
    private final int CHECK_LOAD_ERR = 4;
    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes; checkFile rejects anything larger, and a file of exactly
     * this size passes.
     */
    private final int SIZE_LIMITATION = 1024 * 1024 * 4;
    /**
     * Kept so that a repeated load can cancel the previous one and onDestroy can cancel a load in
     * progress.
     */
    private Subscription fileLoadSubscription;
    /**
     * Must equal the authority of the app's declared FileProvider, or getUriForFile throws
     * IllegalArgumentException.
     */
    public static final String FILE_PROVIDER_AUTHORITIES = "ru.prilania.quorum.MainActivity";

    /**
     * Stores the opinion under the "opinion" key, which both onCreateView and fileNotFound read
     * back.
     */
    public static OpinionFileFragment newInstance(Opinion opinion) {

        Bundle args = new Bundle();
        args.putParcelable("opinion", opinion);
        OpinionFileFragment fragment = new OpinionFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opinion_file, container, false);
        ButterKnife.bind(this, view);
        // Without such a parent, isMyOpinion stays false and the fragment is view-only.
        if(getParentFragment() instanceof IOpinionVoteAvailable){
            isMyOpinion = ((IOpinionVoteAvailable)getParentFragment()).isVoteAvailable();
        }
        opinionFileIcon.setOnClickListener(this);

        // Saved state takes precedence over the arguments; the body is read back from the file
        // that onSaveInstanceState wrote under this class's simple name and the saved file name.
        if (savedInstanceState != null) {
            fileName = savedInstanceState.getString(FILE_NAME);
            fileBodyBase64 = FileUtils.getStringFile(getContext(), getClass().getSimpleName(),fileName);
            fileUri = savedInstanceState.getParcelable(FILE_URI);
        } else {
            if(getArguments() != null && getArguments().getParcelable("opinion") != null) {
                Opinion opinion = getArguments().getParcelable("opinion");

                fileName = opinion.getFileName();
                fileBodyBase64 = opinion.getFileBody();
            }
        }

        // A name with no content means the server copy has not been fetched yet; every other case,
        // including no file at all, is drawn directly.
        if (fileName != null && fileBodyBase64 == null && fileUri == null) {
            loadFileFromServer();
        } else {
            showFile();
        }
        return view;
    }

    private void setProgress(boolean flag) {
        if (flag) {
            opinionProgressView.setVisibility(View.VISIBLE);
            opinionFileContainer.setVisibility(View.GONE);
        } else {
            opinionProgressView.setVisibility(View.GONE);
            opinionFileContainer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one onClick passes to the picker.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            boolean isValid = false;
            Uri fileLink = data.getData();
            String fileNameTemp = FileUtils.getFileName(getContext(), fileLink);
            // For "report.final.docx" the last dot is found, so ext becomes "docx" and name
            // becomes "report.final".
            int positionOfLastDot = fileNameTemp.lastIndexOf(".");
            long fileSize = FileUtils.getFileSize(getContext(), fileLink);
            String ext = fileNameTemp.substring(positionOfLastDot + 1);
            // a name without an extension is rejected by checkFile below
            String name = positionOfLastDot >= 0 ? fileNameTemp.substring(0, positionOfLastDot) : fileNameTemp;
            int typeOfError = checkFile(ext, fileSize);
            isValid = typeOfError == CHECK_OK;
            // The title shows the check result even for a rejected pick, while the previous file
            // fields stay as they were.
            setFileTitle(typeOfError);
            if (isValid) {
                opinionFileName.setText(name);
                opinionFileSize.setText(FileUtils.formatFileSize(fileSize));
                setFileIcon(ext);
                // Clearing the body makes the picked uri the only content source for showFile and
                // check.
                fileBodyBase64 = null;
                this.fileUri = fileLink;
                this.fileName = fileNameTemp;
            }
            // The parent is notified only when the file is accepted.
            if (isValid && getParentFragment() instanceof IOpinionStatusListener) {
                ((IOpinionStatusListener) getParentFragment()).onStatusChange(fileLink != null);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The body goes to a file through FileUtils rather than into the bundle; onCreateView
        // restores it using the same folder name and file name.
        outState.putString(FILE_NAME, fileName);
        FileUtils.saveFileFromBase64(getContext(),getClass().getSimpleName(),fileBodyBase64,fileName);
        outState.putParcelable(FILE_URI, fileUri);
    }

    @Override
    public void onClick(View v) {
        // Without storage permission the tap does nothing.
        if (!PermissionsUtils.hasStoragePermission(getActivity())) {
            return;
        }
        // A tap while the server copy is missing retries the download instead of acting on a file.
        if (fileName != null && fileBodyBase64 == null && fileUri == null) {
            loadFileFromServer();
        } else {
            if (isMyOpinion) {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    // The chosen file comes back in onActivityResult with request code 1.
                    startActivityForResult(Intent.createChooser(intent, "Выбрать с помощью"), 1);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Приложение для доступа к файлам отсутствует", Toast.LENGTH_LONG).show();
                }
            } else {
                // The base64 body is written to a file so that a viewer app can read it through a
                // content uri; the read-permission flag grants that app access.
                File file = FileUtils.saveFileFromBase64(getContext(),"",fileBodyBase64,fileName);
                if (file != null) {
                    try {
                        Uri uriFileShared = FileProvider.getUriForFile(getActivity(),FILE_PROVIDER_AUTHORITIES,file);
                        String extensionFile = FileUtils.getFileExtensionWithDot(file.getPath());
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.putExtra(Intent.EXTRA_STREAM, uriFileShared);
                        // The MIME type is looked up from the name "file" plus the real extension,
                        // for example "file.pdf".
                        intent.setDataAndType(uriFileShared,FileUtils.getMimeType("file" + extensionFile));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), "Приложение для просмотра файла отсутствует",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the parent is an OpinionDialog, which supplies the stream.
     */
    private void loadFileFromServer() {
        if (getParentFragment() instanceof OpinionDialog) {
            // Cancels an earlier load so that two subscribers do not both write fileBodyBase64 and
            // redraw.
            if (fileLoadSubscription != null) {
                fileLoadSubscription.unsubscribe();
            }
            fileLoadSubscription = ((OpinionDialog) getParentFragment())
                    .getFileObservable()
                    .doOnSubscribe(() -> setProgress(true))
                    .subscribe(new Subscriber<InputStream>() {
                        @Override
                        public void onCompleted() {
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if(getContext() != null) {
                                Toast.makeText(getContext(), "Не удалось загрузить файл.",
                                        Toast.LENGTH_SHORT).show();
                            }
                            // With the body still null, showFile falls into the load-error state.
                            showFile();
                        }

                        @Override
                        public void onNext(InputStream inputStream) {
                            try {
                                // If encoding fails, the body stays null and showFile shows the
                                // load error.
                                fileBodyBase64 = FileUtils.encodeInputStream(inputStream);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                          showFile();
                        }
                    });
        }
    }

    public String getFileName() {
        return fileName;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    /**
     * Reverts to the opinion's own file from the arguments, or to no file if there is none, then
     * drops the picked uri and redraws.
     */
    public void fileNotFound() {
        Toast.makeText(getContext(), "Не удалось найти выбранный файл. ",
                Toast.LENGTH_SHORT).show();
        if(getArguments() != null && getArguments().getParcelable("opinion") != null) {
            Opinion opinion = getArguments().getParcelable("opinion");
            fileName = opinion.getFileName();
            fileBodyBase64 = opinion.getFileBody();
        }else{
            fileName = null;
            fileBodyBase64 = null;
        }
        fileUri = null;
        showFile();
    }

    /**
     * Picks one of three states: a file with content (name, icon, size, and an OK or view title),
     * a name whose content is missing (error title, empty size), or no file (generic icon, default
     * title, and the format and size hints).
     */
    private void showFile() {
        setProgress(false);
        if (fileName != null && (fileBodyBase64 != null || fileUri != null)) {
            int positionOfLastDot = fileName.lastIndexOf(".");
            String name = fileName.substring(0, positionOfLastDot);
            opinionFileName.setText(name);
            setFileIcon(fileName.substring(positionOfLastDot + 1));
            // A picked file reports its size from its uri; a server copy is first written to a
            // temporary file in a "fileSize" folder to measure it, and that file is marked for
            // deletion when the VM exits.
            if (fileUri != null) {
                opinionFileSize.setText(FileUtils.formatFileSize(FileUtils.getFileSize(getContext(),fileUri)));
            } else if( fileBodyBase64 != null) {
                File createdFile = FileUtils.saveFileFromBase64(getContext(),"fileSize",fileBodyBase64,fileName);
                opinionFileSize.setText(FileUtils.formatFileSize(FileUtils.getFileSize(getContext(),Uri.fromFile(createdFile))));
                createdFile.deleteOnExit();
            }
            if (isMyOpinion) {
                setFileTitle(CHECK_OK);
            }else{
                setFileTitle(CHECK_FOR_VIEW);
            }
        } else if (fileName != null && fileBodyBase64 == null) {
            int positionOfLastDot = fileName.lastIndexOf(".");
            String ext = fileName.substring(positionOfLastDot + 1);
            String name = fileName.substring(0, positionOfLastDot);
            opinionFileName.setText(name);
            setFileIcon(ext);
            setFileTitle(CHECK_LOAD_ERR);
            opinionFileSize.setText("");
        } else {
            setFileIcon("");
            // -1 matches no case, so it falls through to the default add-file title.
            setFileTitle(-1);
            opinionFileName.setText(R.string.opinion_formats);
            opinionFileSize.setText(R.string.opinion_file_size_limitation);
        }
    }

    /**
     * Error codes are shown in red; the OK, view and default titles are shown in grey.
     */
    private void setFileTitle(int errCode) {
        switch (errCode) {
            case CHECK_OK:
                opinionFileTitle.setText(R.string.opinion_file_ok_replace);
                opinionFileTitle.setTextColor(getResources().getColor(R.color.header_tv_grey));
                break;
            case CHECK_EXT_ERR:
                opinionFileTitle.setText(R.string.opinion_file_ext_err);
                opinionFileTitle.setTextColor(getResources().getColor(R.color.red));
                break;
            case CHECK_SIZE_ERR:
                opinionFileTitle.setText(R.string.opinion_file_size_err);
                opinionFileTitle.setTextColor(getResources().getColor(R.color.red));
                break;
            case CHECK_LOAD_ERR:
                opinionFileTitle.setText(R.string.opinion_file_load_err);
                opinionFileTitle.setTextColor(getResources().getColor(R.color.red));
                break;
            case CHECK_FOR_VIEW:
                opinionFileTitle.setText(R.string.opinion_file_view);
                opinionFileTitle.setTextColor(getResources().getColor(R.color.header_tv_grey));
                break;
            default:
                opinionFileTitle.setText(R.string.opinion_file_add_title);
                opinionFileTitle.setTextColor(getResources().getColor(R.color.header_tv_grey));
        }
    }

    private void setFileIcon(String ext) {
        int icon;
        switch (ext) {
            case PDF_EXT:
                icon = R.drawable.ic_pdf_file;
                break;
            case DOCX_EXT:
                icon = R.drawable.ic_docx_file;
                break;
            case XLSX_EXT:
                icon = R.drawable.ic_xlsx_file;
                break;
            default:
                icon = R.drawable.ic_add_file_copy;
        }

        opinionFileIcon.setImageResource(icon);
    }

    /**
     * Returns CHECK_EXT_ERR for any extension other than the three, and CHECK_SIZE_ERR above
     * SIZE_LIMITATION. For example, ("pdf", 5,000,000) gives CHECK_SIZE_ERR and ("xlsx",
     * 4,194,304) gives CHECK_OK.
     */
    private int checkFile(String ext, long size) {
        boolean docExt = DOCX_EXT.equals(ext);
        boolean xlExt = XLSX_EXT.equals(ext);
        boolean pdfExt = PDF_EXT.equals(ext);

        if (docExt || xlExt || pdfExt) {
            if (size > SIZE_LIMITATION) {
                return CHECK_SIZE_ERR;
            }
        } else {
            return CHECK_EXT_ERR;
        }

        return CHECK_OK;
    }

    /**
     * Passes only for a newly picked file, because a server copy has no fileUri; the size is
     * queried again from the uri.
     */
    @Override
    public boolean check() {
        return fileName != null &&
                fileUri != null &&
                checkFile(fileName.substring(fileName.lastIndexOf(".") + 1), FileUtils.getFileSize(getContext(), fileUri)) == CHECK_OK;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending load so that its callbacks no longer update this fragment's views.
        if(fileLoadSubscription != null){
            fileLoadSubscription.unsubscribe();
            fileLoadSubscription = null;
        }
    }
}
