package kr.ixrirel.model;

/**
 * One image bucket of the album: its name, how many images it holds and the path of its cover image.
 */
public class FolderBean {

    private String folder_name;
    private int folder_file_cnt;
    private String folder_img_path;

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public int getFolder_file_cnt() {
        return folder_file_cnt;
    }

    public void setFolder_file_cnt(int folder_file_cnt) {
        this.folder_file_cnt = folder_file_cnt;
    }

    public String getFolder_img_path() {
        return folder_img_path;
    }

    public void setFolder_img_path(String folder_img_path) {
        this.folder_img_path = folder_img_path;
    }
}
