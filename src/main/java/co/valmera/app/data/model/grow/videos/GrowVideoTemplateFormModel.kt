/*
 * Wraps a TemplateForm that starts as an empty, non-null instance.
 */
package co.valmera.app.data.model.grow.videos

class GrowVideoTemplateFormModel {
    var videoTemplateFormModel: TemplateForm = TemplateForm()
}
