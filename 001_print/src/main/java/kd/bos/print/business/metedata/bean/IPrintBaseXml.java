/*
 * Common contract for print XML beans that expose a number and a list of per-language metadata
 * entries.
 */
package kd.bos.print.business.metedata.bean;

import java.util.List;

public interface IPrintBaseXml {

	public String getNumber();

	public List<PrintMetaLangXml> getMetaLangList();

	public void setMetaLangList(List<PrintMetaLangXml> metaLangList);

}
