/*
 * Bean holding a Pagina array, which is null until setPaginas stores one.
 */
package com.drasalor.webservices.common.model.pagina;

public class Paginas {

    private Pagina[] paginas = null;

    public Pagina[] getPaginas() {
        return paginas;
    }

    public void setPaginas(final Pagina[] paginas) {
        this.paginas = paginas;
    }

}
