package com.dorrobex.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrobex.ui.style.FontStyle;

/**
 * The items of a select, drawn with the select's font and text colour.
 */
class SelectAdapter extends ArrayAdapter<String> {

    private FontStyle font;
    private Integer textColor;

    SelectAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    void setFontSize(FontStyle font) {
        this.font = font;
        notifyDataSetChanged();
    }

    void setTextColor(int color) {
        this.textColor = color;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return applyStyle(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return applyStyle(super.getDropDownView(position, convertView, parent));
    }

    private View applyStyle(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (textColor != null) {
                text.setTextColor(textColor);
            }
            if (font != null) {
                if (font.getFontSize() != null) {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.getFontSize());
                }
                int style = (font.isBold() ? Typeface.BOLD : 0) | (font.isItalic() ? Typeface.ITALIC : 0);
                text.setTypeface(Typeface.create(text.getTypeface(), style));
            }
        }
        return view;
    }
}
