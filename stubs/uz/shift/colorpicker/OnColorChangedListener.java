// Stand-in for the LineColorPicker library's listener (not served for the support library),
// written for this project.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
