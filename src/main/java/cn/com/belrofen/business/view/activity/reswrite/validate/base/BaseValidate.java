/*
 * Adds no members to ValidateUtil; the validator classes shown here extend it.
 */
package cn.com.belrofen.business.view.activity.reswrite.validate.base;

import cn.com.belrofen.business.util.ValidateUtil;

public class BaseValidate extends ValidateUtil{
}
