package com.seldedor.android.is;

public class CMaterial
{
	public CGLProgram glProgram = null;

	/** One texture a unit; GL ES 2.0 has at least 8. */
	private CTexture[] m_Textures = new CTexture[8];

	public void AddTexture(int iUnit, CTexture tex) { SetTexture(iUnit, tex); }

	public void SetTexture(int iUnit, CTexture tex) { m_Textures[iUnit] = tex; }

	public CTexture GetTexture(int iUnit) { return m_Textures[iUnit]; }
}
