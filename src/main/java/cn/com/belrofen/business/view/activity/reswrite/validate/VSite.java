/*
 * An empty validator class that inherits every helper from BaseValidate unchanged.
 */
package cn.com.belrofen.business.view.activity.reswrite.validate;

import cn.com.belrofen.business.view.activity.reswrite.validate.base.BaseValidate;

public class VSite  extends BaseValidate {
}
