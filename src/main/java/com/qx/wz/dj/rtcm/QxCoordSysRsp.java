/*
 * Pairs the available coordinate systems with the currently selected one, as returned by the
 * native layer's getCoordinateSystem.
 */
package com.qx.wz.dj.rtcm;

import java.util.List;

public class QxCoordSysRsp {
    private List<QxCoordSys> qxCoordSysList;
    private int coordSysCurrent;

    public List<QxCoordSys> getQxCoordSysList() {
        return qxCoordSysList;
    }

    public void setQxCoordSysList(List<QxCoordSys> qxCoordSysList) {
        this.qxCoordSysList = qxCoordSysList;
    }

    public int getCoordSysCurrent() {
        return coordSysCurrent;
    }

    public void setCoordSysCurrent(int coordSysCurrent) {
        this.coordSysCurrent = coordSysCurrent;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("coordSysCurrent:").append(coordSysCurrent);
        sb.append(" [");
        // A null or empty list prints as an empty bracket pair. For example, current 2 with list
        // [a, null] prints "coordSysCurrent:2 [{a},{},]", so a null entry gives empty braces and a
        // trailing comma remains.
        if (qxCoordSysList != null && qxCoordSysList.size() > 0) {
            for (QxCoordSys sys : qxCoordSysList) {
                sb.append("{");
                if (sys != null) {
                    sb.append(sys.toString());
                }
                sb.append("},");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
