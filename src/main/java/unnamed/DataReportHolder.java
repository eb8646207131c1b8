package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Holder for the security SDK's report RPC: the service to call and the last result.
 */
public final class DataReportHolder {
    public Object reportService;
    public static DataReportResult reportResult;
}
