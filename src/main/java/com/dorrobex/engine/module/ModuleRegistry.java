/*
 * Builds the operator modules for one ModuleContext and files each one in the context's
 * OperatorRegistry under the type name the module reports. create constructs the registry,
 * registers the fixed module list and then runs onReady, in that order. Every module receives the
 * same context in its constructor. This class keeps no modules itself; later lookups go through
 * the OperatorRegistry, as ModuleDispatcher.findOperator does.
 */
package com.dorrobex.engine.module;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.feature.actionsheet.ActionSheetModule;
import com.dorrobex.engine.feature.alert.AlertModule;
import com.dorrobex.engine.feature.keyboard.KeyboardModule;
import com.dorrobex.engine.feature.popup.PopupModule;
import com.dorrobex.engine.feature.toast.ToastModule;
import com.dorrobex.a.i.a.audio.AudioModule;
import com.dorrobex.animation.AnimationModule;
import com.dorrobex.canvas.CanvasComponent;
import com.dorrobex.canvas.CanvasModule;
import com.dorrobex.canvas.ImageBitmapBridge;
import com.dorrobex.engine.ui.component.checkbox.CheckBoxGroupManager;
import com.dorrobex.checkbox.CheckBoxManager;
import com.dorrobex.dialog.DialogComponent;
import com.dorrobex.frame.FrameComponent;
import com.dorrobex.frame.FrameGroupComponent;
import com.dorrobex.engine.ui.component.icon.IconComponent;
import com.dorrobex.engine.ui.widget.image.ImageComponent;
import com.dorrobex.widget.input.InputModule;
import com.dorrobex.ui.label.LabelModule;
import com.dorrobex.text.light.TextLightComponent;
import com.dorrobex.listview.CellModule;
import com.dorrobex.listview.ListFooterModule;
import com.dorrobex.listview.ListHeaderModule;
import com.dorrobex.listview.ListViewComponent;
import com.dorrobex.engine.ui.component.map.MapComponent;
import com.dorrobex.engine.ui.component.movable.MovableAreaComponent;
import com.dorrobex.movableview.MovableViewComponent;
import com.dorrobex.navigator.NavigatorModule;
import com.dorrobex.picker.PickerModule;
import com.dorrobex.picker.SelectModule;
import com.dorrobex.engine.ui.component.pickerview.PickerViewComponent;
import com.dorrobex.core.ui.widget.progress.ProgressComponent;
import com.dorrobex.engine.ui.component.radio.RadioGroupManager;
import com.dorrobex.engine.ui.component.radio.RadioManager;
import com.dorrobex.a.i.a.refresh.RefreshModule;
import com.dorrobex.a.i.a.richtext.RichTextModule;
import com.dorrobex.safearea.SafeAreaComponent;
import com.dorrobex.scroll.ScrollComponent;
import com.dorrobex.widget.slider.SliderModule;
import com.dorrobex.widget.sticky.StickyModule;
import com.dorrobex.swiper.SwiperItemManager;
import com.dorrobex.engine.ui.component.swiper.SwiperManager;
import com.dorrobex.text.TextComponent;
import com.dorrobex.engine.ui.component.textarea.TextareaComponent;
import com.dorrobex.engine.ui.component.toggle.ToggleComponent;
import com.dorrobex.video.VideoModule;
import com.dorrobex.websocket.WebSocketModule;
import com.dorrobex.a.i.a.view.ViewComponent;
import com.dorrobex.engine.ui.component.webview.WebViewComponent;
import com.dorrobex.engine.ui.element.anchor.AnchorElement;
import com.dorrobex.body.BodyComponent;
import com.dorrobex.engine.ui.element.button.ButtonElement;
import com.dorrobex.div.DivComponent;
import com.dorrobex.form.FormComponent;
import com.dorrobex.engine.ui.element.heading.Heading1Element;
import com.dorrobex.engine.ui.element.heading.Heading2Element;
import com.dorrobex.engine.ui.element.heading.Heading3Element;
import com.dorrobex.engine.ui.element.heading.Heading4Element;
import com.dorrobex.engine.ui.element.heading.Heading5Element;
import com.dorrobex.engine.ui.element.heading.Heading6Element;
import com.dorrobex.a.i.b.image.ImageElement;
import com.dorrobex.engine.ui.element.list.ListElement;
import com.dorrobex.engine.ui.element.list.ListItemElement;
import com.dorrobex.a.i.b.paragraph.ParagraphElement;
import com.dorrobex.a.i.b.span.SpanElement;
import com.dorrobex.a.i.b.style.StyleElement;

public class ModuleRegistry {
    /**
     * Passed to every module constructor, so all modules work against the same context.
     */
    private final ModuleContext app;
    /**
     * Taken from getOperatorDispatcher, the same source ModuleDispatcher uses, so the modules
     * registered here are the ones its lookups find.
     */
    private final OperatorRegistry types;

    /**
     * Registers nothing by itself. A registry built directly stays empty until register is called,
     * whereas create fills it.
     */
    public ModuleRegistry(ModuleContext app) {
        super();
        this.app = app;
        this.types = app.getOperatorDispatcher();
    }

    /**
     * onReady runs only after the whole module list has been registered.
     */
    public static ModuleRegistry create(ModuleContext app) {
        ModuleRegistry registry = new ModuleRegistry(app);
        registry.registerModules();
        registry.onReady();
        return registry;
    }

    /**
     * Constructs every module eagerly, so each listed module exists for the life of the registry
     * even if its type is never used. The key comes from each module's getType, not from this
     * list. The order here therefore decides only construction order and, when two modules report
     * the same type, which registration reaches the OperatorRegistry last.
     */
    private void registerModules() {
        this.register(new ViewComponent(this.app));
        this.register(new ListViewComponent(this.app));
        this.register(new ToggleComponent(this.app));
        this.register(new CellModule(this.app));
        this.register(new RichTextModule(this.app));
        this.register(new ListFooterModule(this.app));
        this.register(new ListHeaderModule(this.app));
        this.register(new ImageComponent(this.app));
        this.register(new ScrollComponent(this.app));
        this.register(new InputModule(this.app));
        this.register(new TextComponent(this.app));
        this.register(new VideoModule(this.app));
        this.register(new TextareaComponent(this.app));
        this.register(new SliderModule(this.app));
        this.register(new StickyModule(this.app));
        this.register(new ProgressComponent(this.app));
        this.register(new CheckBoxGroupManager(this.app));
        this.register(new CheckBoxManager(this.app));
        this.register(new RadioGroupManager(this.app));
        this.register(new RadioManager(this.app));
        this.register(new WebViewComponent(this.app));
        this.register(new SwiperManager(this.app));
        this.register(new SwiperItemManager(this.app));
        this.register(new SafeAreaComponent(this.app));
        this.register(new FrameGroupComponent(this.app));
        this.register(new FrameComponent(this.app));
        this.register(new LabelModule(this.app));
        this.register(new PickerModule(this.app));
        this.register(new PickerViewComponent(this.app));
        this.register(new RefreshModule(this.app));
        this.register(new MovableAreaComponent(this.app));
        this.register(new MovableViewComponent(this.app));
        this.register(new NavigatorModule(this.app));
        this.register(new DialogComponent(this.app));
        this.register(new AudioModule(this.app));
        this.register(new BodyComponent(this.app));
        this.register(new DivComponent(this.app));
        this.register(new ImageElement(this.app));
        this.register(new SpanElement(this.app));
        this.register(new AnchorElement(this.app));
        this.register(new ButtonElement(this.app));
        this.register(new Heading1Element(this.app));
        this.register(new Heading2Element(this.app));
        this.register(new Heading3Element(this.app));
        this.register(new Heading4Element(this.app));
        this.register(new Heading5Element(this.app));
        this.register(new Heading6Element(this.app));
        this.register(new ParagraphElement(this.app));
        this.register(new CanvasComponent(this.app));
        this.register(new StyleElement(this.app));
        this.register(new ListItemElement(this.app));
        this.register(new ListElement(this.app));
        this.register(new FormComponent(this.app));
        this.register(new AnimationModule(this.app));
        this.register(new CanvasComponent(this.app));
        this.register(new CanvasModule(this.app));
        this.register(new ImageBitmapBridge(this.app));
        this.register(new ToastModule(this.app));
        this.register(new TextLightComponent(this.app));
        this.register(new ActionSheetModule(this.app));
        this.register(new MapComponent(this.app));
        this.register(new IconComponent(this.app));
        this.register(new AlertModule(this.app));
        this.register(new PopupModule(this.app));
        this.register(new KeyboardModule(this.app));
        this.register(new SelectModule(this.app));
        this.register(new WebSocketModule(this.app));
    }

    /**
     * Called once by create after registration. It has no body, so that final step has no effect.
     */
    private void onReady() {
    }

    /**
     * Rejects a module whose getType returns null before it reaches the OperatorRegistry, and
     * names the module class in the IllegalStateException. getType is called again to get the
     * registration key.
     */
    public final void register(OperatorModule<?> item) {
        if (item.getType() == null) {
            throw new IllegalStateException("The module \'" + item.getClass().getName() +
                    "\' returns a null type via getType()");
        }

        this.types.register(item.getType(), item);
    }

}
