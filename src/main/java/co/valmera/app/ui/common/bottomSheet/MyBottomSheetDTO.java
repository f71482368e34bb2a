package co.valmera.app.ui.common.bottomSheet;

/** One choice in a bottom-sheet list: its name, an optional image and whether it is ticked. */
public class MyBottomSheetDTO {
    private final String name;
    private final String imageUrl;
    private final int id;
    private boolean selected;

    public MyBottomSheetDTO(String name, String imageUrl, int id) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
